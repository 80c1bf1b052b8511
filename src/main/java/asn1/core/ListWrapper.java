/*
 * Copies the items at construction; Asn1Builder.withComponents marks entries optional only when it
 * sees this class.
 */
package asn1.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of definition items that are all optional.
 */
public class ListWrapper extends ArrayList<Object> {

  public ListWrapper(List<Object> items) {
    super(items);
  }
}
