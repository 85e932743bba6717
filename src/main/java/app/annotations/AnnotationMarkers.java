/*
 * Groups empty marker annotation types, plus PatternMarker with one string value; none declares
 * @Retention, so each is kept in class files but cannot be read by reflection at runtime.
 */
package app.annotations;

public class AnnotationMarkers {
    public @interface TypeMarker {
    }

    public @interface FieldMarker {
    }

    public @interface ParamMarker {
    }

    public @interface ReturnMarker {
    }

    public @interface PatternMarker {
        String value();
    }

    public @interface TargetMarker {
    }

    public @interface ValueMarker {
    }

    public @interface IdentifierMarker {
    }

    public @interface LabelMarker {
    }

    public @interface ListMarker {
    }

    public @interface SourceMarker {
    }

    public @interface RetentionMarker {
    }

    public @interface NotNullMarker {
    }

    public @interface ApiMarker {
    }

    public @interface ElementMarker {
    }
}
