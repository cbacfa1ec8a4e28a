package androidx.versionedparcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields with this annotation wont be included in the parcel. If a non-nullable field of
 * {@link VersionedParcelable} is not annotated with this annotation, then a non-null value has to
 * be passed in the constructor. See {@link VersionedParcelable} for details.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface NonParcelField {
}
