/*
 * Maps event type strings to ordered handler lists and delivers events to those lists. fireEvent
 * looks up the list by event.getType() and calls event.dispatch once for each handler; each event
 * casts the handler to its own handler interface. Delivery follows registration order and stops
 * after the first handler that swallows the event.
 */
package com.calberia.event.handler;

import com.calberia.event.GenericEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandlerManagerImpl
  implements HandlerManager
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  private HashMap<String, ArrayList<EventHandler>> hashMap = new HashMap();

  public void fireEvent(GenericEvent event)
  {
    ArrayList<EventHandler> handlers = this.hashMap.get(event.getType());
    if (handlers == null)
      return;
    // Iterating over a copy lets a handler add or remove handlers during delivery without a
    // ConcurrentModificationException; such changes take effect from the next fireEvent.
    for (EventHandler eh : new ArrayList<EventHandler>(handlers))
    {
      event.dispatch(eh);
      // The check comes after dispatch, so the handler that swallows the event still runs and only
      // the handlers after it are skipped.
      if (event.isSwallowed())
        break;
    }
  }

  public void addHandler(String type, EventHandler handler)
  {
    ArrayList handlers = this.hashMap.get(type);
    if (handlers == null)
    {
      handlers = new ArrayList();
      this.hashMap.put(type, handlers);
    }
    // Duplicates are kept, so a handler added twice runs twice for each event.
    handlers.add(handler);
  }

  public boolean removeHandler(String type, EventHandler handler)
  {
    List handlers = this.hashMap.get(type);
    if (handlers == null)
      return false;
    // Removes only the first matching entry, and the emptied list stays in the map.
    return handlers.remove(handler);
  }

  public EventHandler getHandler(String type, int index)
  {
    // For a type never added, the lookup returns null and this throws NullPointerException.
    return this.hashMap.get(type).get(index);
  }

  public int getHandlerCount(String type)
  {
    ArrayList handlers = this.hashMap.get(type);
    return handlers == null ? 0 : handlers.size();
  }

  public boolean isEventHandled(String type)
  {
    // Checks only for the key, so a type still reports true after its last handler is removed.
    return this.hashMap.containsKey(type);
  }
}
