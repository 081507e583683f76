// Stand-in for PermissionsDispatcher 2.x's GrantableRequest (permissions.dispatcher), which no
// registry here serves: a PermissionRequest that also runs the guarded call once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    void grant();
}
