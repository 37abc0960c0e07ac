package com.calberia.context;

/**
 * Represents an element that is not a part of the hierarchy of the chart,
 * but still has access to some of the hierarchy properties. A spawned element is
 * often a wrapper to replace a more structured element. Use with caution.
 */
public class SpawnedElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final ElementImpl source;

    /**
     * Initializes a new instance of the {@link SpawnedElement} class.
     *
     * @param name   The name of the new element.
     * @param source The element this element was spawned from.
     */
    public SpawnedElement(String name, ElementImpl source) {
        super(name);
        this.source = source;
        // Copies the source's absolute box once; later moves of the source do not carry over.
        this.setXYWH(source.getAbsoluteX(), source.getAbsoluteY(), source.getWidth(), source.getHeight());
    }

    /**
     * Gets the value to a port of the source element.
     *
     * @param key  The key of the property.
     * @param port The port to get data from.
     * @return The value of a port.
     */
    @Override
    public String getProperty(String key, int port) {
        // Property and port lookups go only to the source, never to properties set on this
        // element.
        return source.getProperty(key, port);
    }

    /**
     * Gets the value to a property of the source element, defined by the key.
     *
     * @param key The key of the property.
     * @return The value of the property
     */
    @Override
    public String getProperty(String key) {
        return source.getProperty(key);
    }

    /**
     * Spawn-ing a spawned element is not supported.
     *
     * @param newName The name of the new element.
     */
    @Override
    public final SpawnedElement spawn(String newName) {
        // Final, so subclasses cannot re-enable spawning from a spawned element.
        throw new UnsupportedOperationException("Spawning a spawned element is not supported!");
    }

    public ElementImpl getSource() {
        return source;
    }
}
