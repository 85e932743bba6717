/*
 * Marks elements meant to be Java identifiers: a start character, then identifier parts.
 */
package app.annotations;

@AnnotationMarkers.PatternMarker("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface IdentifierPattern {
}
