package com.selberix.objects.reflect;

/**
 * The SQL table a class or a collection property is projected to.
 */
public interface TableMetadata {

    public String getName();

    public String getSchemaName();

    /**
     * The columns in their order; the first is numbered 1.
     */
    public SQLColumn[] getColumns();
}
