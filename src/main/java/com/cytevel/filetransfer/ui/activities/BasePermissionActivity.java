/*
 * Activity base that requests runtime permissions grouped with one message resource per group,
 * then routes the outcome. requestMissingPermissions stores the groups still lacking a permission
 * and the request settings in fields, then either reports completion at once or asks the system.
 * onRequestPermissionsResult reads those fields: it calls onPermissionsComplete when all are
 * granted, and otherwise goes through onPermissionsFinished to handlePermissionResult, which
 * finishes, offers app settings, or asks again. The dialog buttons call
 * requestMissingPermissionsDefault, so the fields are overwritten on each round.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cytevel.filetransfer.ui.dialog.PermissionCommonDialog;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.trailblazer.framework.utils.log.Logger;
import com.trailblazer.framework.utils.system.AndroidUtil;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BasePermissionActivity extends BaseActivity {

  /**
   * Request code of the latest request. Results carrying any other code are ignored. It starts at
   * 1000, the code requestMissingPermissionsDefault uses.
   */
  private int requestCode = 1000;
  /**
   * When true, a denial that is not permanent shows the request dialog again, and opening settings
   * is followed by a confirmation dialog. When false, both dialogs are skipped.
   */
  protected boolean needsSettings = false;

  /**
   * A permanent denial finishes the activity if the request was made with finish=true, and
   * otherwise offers settings. For other denials, pendingPermissions still holds the groups found
   * missing when the request was made. So it completes only if that set is empty, re-asks only
   * when needsSettings is set, and otherwise does nothing.
   */
  protected final void handlePermissionResult(boolean deniedPermanently) {
    if (deniedPermanently) {
      if (finishWhenDone) {
        finish();
      } else {
        showSettingsDialog();
      }
    } else {
      if (pendingPermissions == null || pendingPermissions.size() == 0) {
        onPermissionsComplete(requestCode);
      } else {
        if (needsSettings) {
          showRequestDialog();
        }
      }
    }
  }

  /**
   * Joins the message of each pending group that still lacks at least one permission, each
   * followed by a blank line, then trims the last two newline characters. For example, groups A
   * and B both still denied give "A\n\nB". If nothing is denied, the result is the empty string.
   */
  protected final CharSequence getDeniedMessage() {
    StringBuilder sb = new StringBuilder();
    // pendingPermissions must already be set, so this may only run after
    // requestMissingPermissions.
    for (PermissionGroup group : pendingPermissions) {
      boolean ok = true;
      for (String permission : group.permissions) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          ok = false;
          break;
        }
      }
      if (!ok) {
        sb.append(getString(group.messageRes)).append("\n").append("\n");
      }
    }

    // If the only appended message is empty, the builder holds exactly "\n\n" and is returned
    // untrimmed.
    if (sb.length() > 2) {
      return sb.subSequence(0, sb.length() - 2);
    } else {
      return sb.toString();
    }
  }

  /**
   * Dialog that back presses and outside taps cannot dismiss. Its button calls
   * AndroidUtil.openSettings and, when needsSettings is set, right away shows the dialog asking
   * whether the permissions were turned on.
   */
  protected final void showSettingsDialog() {
    final PermissionCommonDialog dialog = new PermissionCommonDialog(this);
    dialog.setTitleText(getString(R.string.txt_permission_access));
    dialog.setMessageText(getDeniedMessage());
    dialog.setPositiveButton(getString(R.string.txt_grant_immediately), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        Analytics.getInstance().trackEvent("permission", "custom_permission_transmission", false);
        AndroidUtil.openSettings(BasePermissionActivity.this);
        dialogInterface.dismiss();
        if (needsSettings) {
          showSettingsReturnDialog();
        }
      }
    });
    dialog.setCancelable(false);
    dialog.setOutsideCancelable(false);
    dialog.show();
  }

  /**
   * Its button asks again for the same pending groups with the default code 1000, keeping
   * finishWhenDone and needsSettings, so the answer comes back through onRequestPermissionsResult.
   */
  protected final void showRequestDialog() {
    final PermissionCommonDialog dialog = new PermissionCommonDialog(this);
    dialog.setTitleText(getString(R.string.txt_permission_access));
    dialog.setMessageText(getDeniedMessage());
    dialog.setPositiveButton(getString(R.string.txt_grant_immediately), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Analytics.getInstance().trackEvent("permission", "custom_permission_transmission", false);
        // The old set is passed in and iterated while the field is given a fresh set, so
        // rebuilding pendingPermissions does not disturb the loop.
        requestMissingPermissionsDefault(finishWhenDone, pendingPermissions, needsSettings);
      }
    });
    dialog.setCancelable(false);
    dialog.setOutsideCancelable(false);
    dialog.show();
  }

  /**
   * Confirming re-checks the pending groups with finish=false. A further permanent denial then
   * shows the settings dialog instead of finishing.
   */
  protected final void showSettingsReturnDialog() {
    final PermissionCommonDialog dialog = new PermissionCommonDialog(this);
    dialog.setTitleText(getString(R.string.txt_permission_access));
    dialog.setMessageText(getString(R.string.txt_permission_if_opened));
    dialog.setPositiveButton(getString(R.string.txt_permission_opened), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        requestMissingPermissionsDefault(false, pendingPermissions, needsSettings);
      }
    });
    dialog.setCancelable(false);
    dialog.setOutsideCancelable(false);
    dialog.show();
  }

  /**
   * Written by every requestMissingPermissions call and read by the result and dialog handlers.
   * pendingPermissions is null until the first request.
   */
  private boolean finishWhenDone;
  private Set<PermissionGroup> pendingPermissions;

  /**
   * Collects each group with at least one ungranted permission, keeping insertion order for the
   * dialog text, plus the ungranted permissions without repeats. With nothing missing it calls
   * onPermissionsComplete at once; otherwise it requests only the missing ones. For example,
   * groups {CAMERA} and {CAMERA, WRITE_EXTERNAL_STORAGE} with CAMERA granted mark only the second
   * group pending and request only WRITE_EXTERNAL_STORAGE.
   */
  protected final void requestMissingPermissions(boolean finish, Collection<PermissionGroup> groups, int requestCode, boolean needsSettings) {
    this.finishWhenDone = finish;
    this.pendingPermissions = new LinkedHashSet<>();
    this.requestCode = requestCode;
    this.needsSettings = needsSettings;
    Set<String> missingPermissions = new HashSet<>();

    for (PermissionGroup group : groups) {
      for (String permission : group.permissions) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          // A group is offered once for each of its missing permissions, and the sets drop the
          // repeats.
          pendingPermissions.add(group);
          missingPermissions.add(permission);
        }
      }
    }

    if (pendingPermissions.size() == 0) {
      onPermissionsComplete(this.requestCode);
    } else {
      ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[] {}), requestCode);
    }
  }

  protected final void requestMissingPermissionsDefault(boolean finish, Collection<PermissionGroup> groups, boolean needsSettings) {
    requestMissingPermissions(finish, groups, 1000, needsSettings);
  }

  protected abstract void onPermissionsComplete(int requestCode);

  /**
   * Hook between a denied result and handlePermissionResult that subclasses can override to take
   * over denial handling.
   */
  protected void onPermissionsFinished(boolean deniedPermanently) {
    handlePermissionResult(deniedPermanently);
  }


  /**
   * Results with another request code, and empty results such as those from an interrupted
   * request, are ignored.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == this.requestCode) {
      if (permissions.length > 0) {
        Logger.log("onRequestPermissionsResult");
        boolean allOk = true;
        // Each denied permission overwrites this flag, so the last denied entry decides; a denial
        // with no rationale to show counts as permanent. For example, [CAMERA denied with
        // rationale, STORAGE denied without] gives true, and the reverse order gives false.
        boolean deniedPermanently = true;
        for (int i = 0; i < grantResults.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            allOk = false;
            deniedPermanently = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            trackPermissionResult(permissions[i], false);
          } else {
            trackPermissionResult(permissions[i], true);
          }
        }

        if (allOk) {
          onPermissionsComplete(requestCode);
        } else {
          onPermissionsFinished(deniedPermanently);
        }
      }
    }
  }

  /**
   * Only the location, camera and storage permissions are reported, as events such as
   * camera_permission_allow or storage_permission_deny. For any other permission type stays null
   * and nothing is sent.
   */
  protected void trackPermissionResult(String permission, boolean ok) {
    String type = null;
    switch (permission) {
      case Manifest.permission.ACCESS_FINE_LOCATION:
        type = "location";
        break;
      case Manifest.permission.CAMERA:
        type = "camera";
        break;
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        type = "storage";
        break;
    }
    if (!TextUtils.isEmpty(type)) {
      type += "_permission_";
      type += ok ? "allow" : "deny";
      Analytics.getInstance().trackEvent("permission", type, false);
    }
  }

  /**
   * One user-facing unit: the permissions it needs and the string resource shown while any of them
   * is denied. The fields are package-private.
   */
  protected static class PermissionGroup {
    String[] permissions;
    int messageRes;

    PermissionGroup() {
    }
  }
}
