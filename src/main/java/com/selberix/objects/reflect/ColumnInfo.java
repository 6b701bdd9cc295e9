package com.selberix.objects.reflect;

/**
 * A column of an SQL table: its name and its 1-based number.
 */
public interface ColumnInfo {
    public String getName();
    public int getNumber();
}
