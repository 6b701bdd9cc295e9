package com.selberix.pojo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

  /**
   * This annotation is used only for persistent properties that refer
   * to streams like BLOB or CLOB. In essence, it denotes a property that
   * can contain large objects. 
   */
  @Target({ElementType.METHOD, ElementType.FIELD})
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Lob {

      // Both elements have defaults, so a bare @Lob means a LAZY-fetched BLOB.
      FetchType fetch() default FetchType.LAZY;

      LobType type() default LobType.BLOB;
  }
