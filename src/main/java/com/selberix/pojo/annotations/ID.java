package com.selberix.pojo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

  /**
   * ID field is required to denote primary key field. 
   *
   */ 
  @Target({ElementType.FIELD, ElementType.METHOD})
  @Retention(RetentionPolicy.RUNTIME)
  public @interface ID {
      // Retained at runtime so reflection can find the key field or getter; a bare @ID gets
      // SYSTEM_ASSIGNED.
      IDType type() default IDType.SYSTEM_ASSIGNED;
  }
