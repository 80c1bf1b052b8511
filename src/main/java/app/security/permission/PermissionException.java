/*
 * A checked exception for permission errors that keeps an optional cause in its own field and
 * returns it from getCause.
 */
package app.security.permission;

public class PermissionException extends Exception {

     private Throwable cause;

     public PermissionException() {
          super();
     }

     public PermissionException(String message) {
          super(message);
     }


     public PermissionException(String message, Throwable cause) {
          super(message);
          this.cause = cause;
     }

     @Override
     public Throwable getCause() {
           return cause;
     }

}
