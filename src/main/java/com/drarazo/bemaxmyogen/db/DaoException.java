package com.drarazo.bemaxmyogen.db;

import java.sql.SQLException;

/**
 * Wraps SQLException with a runtime (unchecked) exception.
 *
 * @see SQLException
 */
public class DaoException extends RuntimeException {
   
   private static final long serialVersionUID = -7966681926611328138L;

   /**
    * Keeps the SQLException as the cause so callers need not declare or catch it.
    */
   public DaoException(SQLException e) {
      super(e);
   }

}
