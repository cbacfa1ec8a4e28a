/*
 * Answers the account framework's requests for the app's sync account with fixed results and no
 * sign-in. addAccount registers an account named after the app with no password,
 * confirmCredentials always succeeds, getAuthToken reports an unsupported operation, hasFeatures
 * reports that none are present, and editing properties or updating credentials throws.
 */
package com.cytevel.filetransfer.service.alive.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

import com.cyterio.filetransfer.sharing.file.R;

/**
 * Authenticator of the app's sync account (type R.string.account_type). The account carries no
 * credentials or tokens: it only exists so that SyncAdapter gets run. Adding one from the system's
 * account settings creates it at once, named after the app.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Every account made here gets the same name, the app name, whatever the request carries.
        Account account = new Account(context.getString(R.string.app_name), accountType);
        // Registers the account directly with a null password and no user data, so the system
        // shows no sign-in screen.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        Bundle result = new Bundle();
        // Returning the name and type without an intent tells the framework the account is added,
        // with no further screen.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        // Every confirmation succeeds, since the account holds nothing to check.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        Bundle result = new Bundle();
        // No token is ever issued; the error code and message reach the caller through the
        // returned bundle.
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "no auth token");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        // Any features asked about are reported as not present.
        return result;
    }
}
