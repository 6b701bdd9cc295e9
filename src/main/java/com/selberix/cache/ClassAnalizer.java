/*
 * Reflection helpers that pick out what of a Java class can be mapped: property-style getters with
 * matching setters, non-static non-transient fields, the types used in public method signatures,
 * and the names of the class's supertypes. An access code from java.lang.reflect.Modifier (PUBLIC,
 * PROTECTED or PRIVATE) chooses through checkAccess which members count. Getter lookup sorts the
 * declared methods by name with a shared comparator that also accepts plain strings, so a method
 * can be found by binary search on its name.
 */
package com.selberix.cache;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClassAnalizer {
    /**
     * Built on first use and holding no state, so one instance serves every call.
     */
    private static MemeberComparator mc = null;

    /**
     * Returns the getter methods of the class that satisfy the access rule. Each getter should have
     * a matching setter of the same type. Readonly classes and getters returning collections or maps
     * are exceptions - getters may not have the appropriate setters in this case.
     * 
     * @param c a Class to analyze
     * @param access group of access
     * @param readonly ignore setter or not
     * @return a set of java.lang.reflect.Method satisfying the rule
     */
    public static Set getGetSetPairs( Class c, int access, boolean readonly) {
        if( mc == null)
            mc = new MemeberComparator();

        Set results = new HashSet();
        Method[] fields = c.getDeclaredMethods();
        Arrays.sort( fields, mc);
        // If a method named exactly "get" is found, scanning starts after it; otherwise it starts
        // at the insertion point. Sorting puts every name beginning with "get" in one run from
        // there.
        int idx = Arrays.binarySearch( fields, "get", mc);
        idx = idx >= 0 ? idx + 1 : -idx - 1;
        while( idx < fields.length) {
            Method m = fields[idx++];
            int par = m.getModifiers();
            // Filtered methods are skipped before the name test, so the scan stops only at the
            // first allowed, non-static method whose name lacks the "get" prefix.
            if( !checkAccess( access, par) || Modifier.isStatic( par))
                continue;
            String name = m.getName();
            if( !name.startsWith( "get"))
                break;
            Class[] args = m.getParameterTypes();
            // Only getters taking no arguments are collected.
            if( args.length == 0) {
                // The setter check is skipped when readonly is set or when the getter returns a
                // Collection or Map. getItems() returning List is kept without setItems, while
                // getName() returning String needs setName(String).
                boolean check = !readonly && !Collection.class.isAssignableFrom( m.getReturnType()) && !Map.class.isAssignableFrom( m.getReturnType());
                if( check) {
                    name = "set" + name.substring( 3);
                    // With overloaded setters, binarySearch returns just one of them, and only
                    // that one is checked for a single parameter of exactly the getter's return
                    // type.
                    int i = Arrays.binarySearch( fields, name, mc);
                    if( i < 0)
                        continue;
                    Method setter = fields[i];
                    args = setter.getParameterTypes();
                    if( args.length != 1 || !m.getReturnType().equals( args[0]))
                        continue;
                }
                results.add( m);
            }
        }
        return results;
        
    }
    
    /**
     * Returns all the persistable fields of given class.
     * 
     * @param c a Class to analyze
     * @param set a Set to collect the fields into
     * @param access group of access
     * @param supers whether to include fields of superclasses
     * @return a set of java.lang.reflect.Field
     */
    public static Set getPersistableFields( Class c, Set set, int access, boolean supers) {
        if( set == null) {
            set = new HashSet();
        }
        Field[] fields;
        // Public access with supers uses getFields, which already includes inherited public
        // fields, so no recursion follows. Every other case reads only the declared fields, makes
        // them accessible for reflective reads, and walks up the superclass chain when supers is
        // set.
        if (access == Modifier.PUBLIC && supers) {
            fields = c.getFields();
        } else {
            fields = c.getDeclaredFields();
            Field.setAccessible( fields, true);
        }
        for( int idx = 0; idx < fields.length; idx++) {
            Field field = fields[idx];
            int par = field.getModifiers();
            if( checkAccess( access, par) && !Modifier.isStatic( par) && !Modifier.isTransient( par)) {
                    set.add( field);
            }
        }
        if (access == Modifier.PUBLIC || !supers) {
            return set;
        }
        Class parent = c.getSuperclass();
        if (parent != null) {
            getPersistableFields( parent, set, access, supers);
        }
            
        return set;
    }

    public static Set getMethodDependentTypes( Class c, int access) {
        Set<Class> result = new HashSet<Class>();
        // getMethods lists public methods, including inherited ones.
        Method[] meths = c.getMethods();
        for( int idx = 0; idx < meths.length; idx++) {
            Method um = meths[idx];
            int par = um.getModifiers();
            if( !checkAccess( access, par))
                continue;
            // Array types are reduced to their element class, so String[][] adds String. A void
            // return is left out, but primitive types stay in.
            Class cl = getElementClass( um.getReturnType());
            if( cl != void.class)
                result.add( cl);
            Class[] classes = um.getParameterTypes();
            for( int i = 0; i < classes.length; i++) {
                Class cls = getElementClass( classes[i]);
                result.add( cls);
            }
        }
        return result;
    }
    
    private static boolean checkAccess( int access, int modifiers) {
        // Public members pass under every access code. PRIVATE admits all members, and PROTECTED
        // admits protected ones and falls through to false for the rest. PUBLIC and any other code
        // admit only public members.
        if( Modifier.isPublic( modifiers))
            return true;
        switch( access) {
            case Modifier.PRIVATE:
                return true;

            case Modifier.PROTECTED:
                if( Modifier.isProtected( modifiers))
                    return true;

            case Modifier.PUBLIC:
                return false;

            default:
                return false;
        }
    }

    private static Class getElementClass( Class c) {
        if( !c.isArray())
            return c;
        return getElementClass( c.getComponentType());
    }
    
    public static Map getAllClasses( Class clazz) {
        // Keys run "0", "1", and so on: the class, its superclasses up to Object, then the
        // interfaces clazz declares directly. For B extends A implements I, the map is 0=B, 1=A,
        // 2=java.lang.Object, 3=I; HashMap keeps no order, so read it by key.
        Class cls = clazz;
        Map map = new HashMap();
        int count = 0;
        while (cls != null) {
            String classname = cls.getName();
            map.put( String.valueOf( count++), classname);
            cls = cls.getSuperclass();
        }
        Class[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            String classname = interfaces[i].getName();
            map.put( String.valueOf( count++), classname);
        }
        return map;
    }
    
    private static class MemeberComparator implements Comparator {
        public int compare( Object o1, Object o2) {
            String s1 = toString( o1);
            String s2 = toString( o2);
            return s1.compareTo( s2);
        }
        
        public boolean equals( Object obj) {
            // All instances count as equal because they all order elements the same way.
            return getClass().isInstance( obj);
        }
        
        /**
         * Strings compare as themselves and members by their simple name, so a String key can be
         * binary-searched in a name-sorted Method array. Any other type throws ClassCastException.
         */
        private String toString( Object o) {
            if( o instanceof String) {
                return ( String) o;
            }
            if( o instanceof Member) {
                return ( ( Member) o).getName();
            }
            throw new ClassCastException();
        }
    }
}
