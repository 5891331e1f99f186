package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.util.internal;

/**
 * A node on a doubly-linked list.
 */
@SuppressWarnings("unused")
interface Linked<T extends Linked<T>> {

  /**
   * Self-typed so implementations link only to nodes of their own type; null marks a list end.
   */
  T getPrevious();

  void setPrevious(T e);

  T getNext();

  void setNext(T e);
}
