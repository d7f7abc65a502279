package app.core.lib.data;

import java.io.Serializable;

/**
 * Base of the data beans; they travel in intents and bundles.
 */
public class BaseModel implements Serializable {
}
