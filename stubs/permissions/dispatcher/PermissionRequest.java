// Stand-in for PermissionsDispatcher 2.x's PermissionRequest (permissions.dispatcher), which no
// registry here serves: the request handed to an @OnShowRationale method.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
