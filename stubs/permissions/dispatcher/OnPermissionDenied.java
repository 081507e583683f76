// Stand-in for PermissionsDispatcher 2.x's @OnPermissionDenied (permissions.dispatcher), which no registry here
// serves. A marker only: the app's hand-written *Permissions classes do the dispatching.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
