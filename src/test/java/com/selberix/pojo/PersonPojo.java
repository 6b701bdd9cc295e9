package com.selberix.pojo;

import com.selberix.pojo.annotations.ID;

import java.util.List;
import java.util.Map;

/**
 * Test POJO of Sample.Person, which names it as its clientname: it has no CACHE_CLASS_NAME, so
 * its server class is looked up in the class dictionary.
 */
public class PersonPojo {
	@ID
	public String id;
	private String name;
	private Integer age;
	private PersonPojo spouse;
	private AddressPojo home;
	private List favoriteColors;
	private Map ratings;
	private List friends;

	public String getName() { return name; }
	public void setName( String v ) { name = v; }
	public Integer getAge() { return age; }
	public void setAge( Integer v ) { age = v; }
	public PersonPojo getSpouse() { return spouse; }
	public void setSpouse( PersonPojo v ) { spouse = v; }
	public AddressPojo getHome() { return home; }
	public void setHome( AddressPojo v ) { home = v; }
	public List getFavoriteColors() { return favoriteColors; }
	public void setFavoriteColors( List v ) { favoriteColors = v; }
	public Map getRatings() { return ratings; }
	public void setRatings( Map v ) { ratings = v; }
	public List getFriends() { return friends; }
	public void setFriends( List v ) { friends = v; }
}
