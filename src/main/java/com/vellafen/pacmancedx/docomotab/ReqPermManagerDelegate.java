package com.vellafen.pacmancedx.docomotab;

/**
 * Callback interface for ReqPermManager
 *
 */
public interface ReqPermManagerDelegate
{
    /**
     * Called once every tracked permission is granted.
     */
    public void onPermissionsGranted();
    /**
     * May be called several times for one request.
     */
    public void onPermissionDenied();
}
