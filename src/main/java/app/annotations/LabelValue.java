/*
 * Annotation with one required string value, and no retention or target set.
 */
package app.annotations;

public @interface LabelValue {
    String value();
}
