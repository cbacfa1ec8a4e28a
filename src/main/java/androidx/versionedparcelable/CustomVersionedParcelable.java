package androidx.versionedparcelable;

/**
 * Extend this to aid in writing {@link VersionedParcelable} objects.
 */
public abstract class CustomVersionedParcelable implements VersionedParcelable {

    /**
     * Override this method to perform any initialization needed before actual
     * parcelling starts.
     *
     * @param isStream true if this is writing to a stream, false otherwise
     *                 {@link VersionedParcel#isStream()}
     */
    public void onPreParceling(boolean isStream) {
    }

    /**
     * Override this method to perform any initialization needed after actual
     * parcelling finishes.
     */
    public void onPostParceling() {
    }
}
