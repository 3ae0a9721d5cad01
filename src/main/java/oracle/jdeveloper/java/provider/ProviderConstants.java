package oracle.jdeveloper.java.provider;

import java.util.Collection;
import java.util.Collections;

/**
 * Constants shared by the file providers.
 */
public interface ProviderConstants
{
    /** The empty collection that providers hand out; it cannot be changed. */
    Collection EMPTY_COLLECTION = Collections.EMPTY_LIST;
}
