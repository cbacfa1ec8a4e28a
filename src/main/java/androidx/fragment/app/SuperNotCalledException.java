/*
 * Unchecked Android runtime exception that carries only a caller-supplied message.
 */
package androidx.fragment.app;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException {

    public SuperNotCalledException(String msg) {
        super(msg);
    }
}
