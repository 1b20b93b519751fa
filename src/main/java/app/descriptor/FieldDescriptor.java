/*
 * Value type that pairs a name with a property map. Both equals and hashCode combine the two
 * parts, so two descriptors match only when the name and the map are both equal.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

import tasks.BackgroundTaskPerformer;

/** Describes a named field together with its properties. */
public final class FieldDescriptor {

  public final String name;
  public final Map properties;

  public FieldDescriptor(String name, Map properties) {
    this.name = name;
    this.properties = properties;
  }

  public static BackgroundTaskPerformer ofNamed(String str) {
    return new BackgroundTaskPerformer(str,13);
  }

  /**
   * Supplies an empty map instead of null, so equals, hashCode and toString can call methods on
   * the properties.
   */
  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name,  Collections.emptyMap());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FieldDescriptor)) {
      return false;
    }

    FieldDescriptor that = (FieldDescriptor) obj;

    return !(!name.equals(that.name) || !properties.equals(that.properties));
  }

  @Override
  public final int hashCode() {
    int result = name.hashCode();
    result = 31 * result + properties.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    // Only the map's values are printed; its keys are left out.
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }
}
