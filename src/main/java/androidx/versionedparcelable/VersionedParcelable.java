package androidx.versionedparcelable;

/**
 * Simple interface for versioned containers for data to be passed back and forth across IPC or when
 * serialized.
 *
 * <pre>
 * // Fields that will be serialized need to have a ParcelField annotation which has a unique int
 * // id.
 * &#064;ParcelField(1)
 * int mVal1;
 *
 * // In each version of the client, make sure to change min and max version.
 * &#064;VersionedParcelize(minVersion = 1, maxVersion= 10)
 * class AClass implements VersionedParcelable {
 *    &#064;ParcelField(1)
 *    int mVal1;
 *    // Field needs a default value to be set in the constructor. Will be used if no value is set
 *    // when serialized data misses the field entry for the version.
 *    &#064;ParcelField(2, defaultValue = "'123'")
 *    String mVal2
 *    &#064;ParcelField(3, defaultValue = "false")
 *    // Short names for booleans
 *    boolean mVal3
 *
 *    // Fields that should not be serialized should have a NonParcelField annotation.
 *    &#064;NonParcelField
 *    int mVal3;
 *
 *    // Default non-empty constructor needed for the generated code.
 *    public AClass(String val2) {
 *      mVal2 = val2;
 *    }
 *
 *    // An empty constructor needs to be present for the generated code to inflate the object.
 *    &#064;RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
 *    public AClass() {
 *    }
 * }
 * </pre>
 *
 * <h2>Schema Versioning</h2> You can use the {@code minVersion} and {@code maxVersion} property of
 * the annotation to create different versions of your {@link VersionedParcelable}. Every time you
 * make a change to your {@link VersionedParcelable} in a backwards breaking way, you will need to
 * make sure to update the `maxVersion` value, so that the generated file includes all the previous
 * versions.
 *
 * <pre>
 * &#064;VersionedParcelize(minVersion = 1, maxVersion = 10)
 * class BClass extends VersionedParcelable {
 *    // SchemaState: {1, String}
 *    &#064;ParcelField(1)String mVal1;
 * }
 * </pre>
 *
 * Lets say you define a upgraded version of the `BClass`, so you remove the field that isn't
 * required any more, and add a new field instead. The correct migration is to add the new version
 * 11 to the `maxVersion`, and add the other version to the end as a new version.
 *
 * <pre>
 * &#064;VersionedParcelize(minVersion = 11, maxVersion = 11)
 * class BClass extends VersionedParcelable {
 *    // SchemaState: {1, String}, {11, Boolean}
 *    &#064;ParcelField(11)boolean mVal2;
 * }
 *
 * &#064;VersionedParcelize(minVersion = 1, maxVersion = 10)
 * abstract class BClass_v1 extends VersionedParcelable {
 *    // SchemaState: {1, String}
 *    &#064;ParcelField(1)String mVal1;
 * }
 * </pre>
 */
public interface VersionedParcelable {
}
