/*
 * A more specific PermissionException whose constructors pass message and cause straight to the
 * parent.
 */
package app.security.permission;

public class PermissionFailure extends PermissionException {

     public PermissionFailure() {
          super();
     }

     public PermissionFailure(String message) {
          super(message);
     }


     public PermissionFailure(String message, Throwable cause) {
          super(message, cause);
     }

}
