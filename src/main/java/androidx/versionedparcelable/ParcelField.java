package androidx.versionedparcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields with this annotation are included in the parcel. All the fields in a
 * {@link VersionedParcelable} object have to be annotated either with either this annotation or
 * {@link NonParcelField} annotation. See {@link VersionedParcelable} for details.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface ParcelField {
    /**
     * A unique integer id (like a keys in a bundle) for fields of a versioned parcelable. The ids
     * have to be unique across all the versions of {@link VersionedParcelable} only if each version
     * has a field defined with the id which is specific to the version. In other words if a field
     * version1 of minVer=0 and maxVer=1 has id 0 and field version2 of minVer=1 and maxVer=2 has
     * id 1 then id 2 can't be re-used in either versions. If a field is defined for all the
     * versions then it can re-use any ids e.g. a field called `Validate` can exist in all
     * versions with either with id 0, 1 or 2, does not matter. See {@link VersionedParcelable} for
     * details.
     */
    int value();

    /**
     * A default value to use if the field is not defined in the serialized data. This String value
     * gets converted to proper type depending on the type of the field.
     */
    String defaultValue() default "";
}
