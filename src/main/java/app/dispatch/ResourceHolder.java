/*
 * Pairs a resource with an int state and an object made by a factory.
 */
package app.dispatch;

import callbacks.IndexedCallback;
import factory.Factories;
import resource.Resource;

public final class ResourceHolder {

    public int state;

    public final Object resource;

    /**
     * Runs before the constructor body, so the callback receives this while resource is still
     * unset.
     */
    public final Object created = Factories.create(150, new IndexedCallback(this, 14));

    public ResourceHolder(Resource resource) {
        this.resource = resource;
    }
}
