/*
 * Activity base that checks the subclass's required permission groups on every onStart with code
 * 1005, and finishes if any are denied permanently.
 */
package com.cytevel.filetransfer.ui.activities;

import java.util.Collection;

public abstract class BaseNecessaryPermissionActivity extends BasePermissionActivity {
  @Override
  protected void onStart() {
    super.onStart();
    requestMissingPermissions(true, getRequiredPermissions(), 1005, true);
  }

  @Override
  protected void onPermissionsComplete(int requestCode) {
  }

  protected abstract Collection<PermissionGroup> getRequiredPermissions();
}
