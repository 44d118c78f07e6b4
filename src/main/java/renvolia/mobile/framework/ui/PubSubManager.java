/*
 * Delivers an event raised in a layout to the subscribers listed in that layout's pub/sub rows.
 * Notify asks FilterRows for the rows that match the event, the publisher and the event data,
 * tested one at a time by EvalPubSubRow. FilterRows groups those rows by subscriber and transform
 * event, and GetValue collects one context value per row. Each group then loads another layout,
 * calls the subscriber cell's composite, or calls the layout manager. All methods are static and
 * keep no state between calls.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOLayoutPubSub;

import java.util.Hashtable;
import java.util.Vector;

public class PubSubManager 
{

	/**
	 * A row matches only when its event id and its numeric Publisher equal the inputs. EventData
	 * is compared without regard to case, and only when the row sets it, so a row with an empty
	 * EventData matches any event data.
	 */
	public static boolean EvalPubSubRow(int eventId, int pubOrdinal, String eventData, DAOLayoutPubSub pubsub)
	{
		if (pubsub.EventId != eventId)
		{
			return false;
		}

		if (pubOrdinal != Integer.parseInt(pubsub.Publisher))
		{
			return false;
		}		
		if (pubsub.EventData!=null && pubsub.EventData.length() > 0)
		{
			if (pubsub.EventData.toLowerCase().compareTo(eventData.toLowerCase()) != 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The first load-context entry with the same property id wins over every other source. If no
	 * source supplies a value, the result is an empty string.
	 */
	public static Object GetValue(Layout layout, Vector loadContext, int contextSrc, int propertyId)
	{
		Object value = "";
		if (loadContext != null)
		{
			for (int i=0;i<loadContext.size();i++)
			{
				LayoutContext lc = (LayoutContext)loadContext.elementAt(i);
				if (lc._contextPropId == propertyId)
				{
					return lc._value;
				}
			}
		}		

		if (contextSrc == -1 && propertyId > 0)
		{			
			value = Application.getTheLM().getData(propertyId);
		}
		else
		{			
			LayoutCell layoutcell = layout.getLayoutCell(contextSrc);				
			if (layoutcell != null)
			{
				Composite composite = layoutcell.getComposite();
				value = propertyId==Constants.Property.PROPID_CONDITIONSET_CONDITION?composite.getConditionValues(true):composite.getValue(Integer.toString(propertyId));				
			}
		}
		return value;
	}

	public static Vector FilterRows(Layout layout, int event, int pubOrdinal, Vector loadContext, String contextProp, String eventData, String publisherItem)
	{
		Vector vec = new Vector();
		if (layout.getDAOLayout().PubSub != null)
		{	
			Hashtable hash = new Hashtable();
			for (int i=0;i<layout.getDAOLayout().PubSub.length;i++)
			{
				DAOLayoutPubSub pubsub = layout.getDAOLayout().PubSub[i];
				if (EvalPubSubRow(event, pubOrdinal, eventData, pubsub) )
				{
					RowContainer rc;
					// Rows with the same subscriber and transform event share one container. For
					// example, two rows with subscriber "3" and transform event 7 both use key
					// "3#7", so one container holds both contexts. The first matching row becomes
					// that group's representative row.
					String key = pubsub.Subscriber + "#" + pubsub.TransformEventId;
					
					if (!hash.containsKey(key))
					{
						rc = new RowContainer(pubsub,i);
						vec.addElement(rc);
						hash.put(key, rc);
					} else {
						rc = ((RowContainer)hash.get(key));
					}
					Object val = GetValue(layout, loadContext, pubsub.ContextSource, pubsub.ContextProperty);
					// A nonzero TransformPropertyId renames the property id under which the
					// subscriber receives the value.
					int ctxProp = pubsub.ContextProperty;
					if (pubsub.TransformPropertyId != 0)
					{
						ctxProp = pubsub.TransformPropertyId;
					}
					LayoutContext lc = new LayoutContext(pubsub.ContextSource, ctxProp, val, pubsub.TransformPropertyId, pubsub.ContextData, Integer.parseInt(pubsub.Subscriber));
					rc._contextArray.addElement(lc);
				}
			}
		}
		return vec;
	}
		
	
	public static void Notify(Layout layout, int event, int pubOrdinal, Vector loadContext, String contextProp, String eventData, String publisherItem)
	{
		Vector pubsubrows = FilterRows(layout, event, pubOrdinal, loadContext, contextProp, eventData, publisherItem);
		
		if (pubsubrows == null || pubsubrows.size() == 0)
		{
			return;
		}

		for (int i=0;i<pubsubrows.size();i++)
		{
			RowContainer rc = (RowContainer)pubsubrows.elementAt(i);
			DAOLayoutPubSub pubsubrow = rc._row;
			int subordinal = Integer.parseInt(pubsubrow.Subscriber);
			// ContextData that is missing or not numeric gives -1. For example, "12" loads layout
			// 12, while "0" falls through to invoking a subscriber.
			int nextlayout = -1;
			if (pubsubrow.ContextData!=null)
			{
				try
				{
					nextlayout = Integer.parseInt(pubsubrow.ContextData);
				}
				catch (Exception exc) { nextlayout = -1;}
			}				

			Vector contextarray = rc._contextArray;
			if (nextlayout > 0)
			{
				try	{				
					Application.getTheLM().Load(nextlayout, contextarray);
				}
				catch (RenvoliaException be)	{
					// A failed layout load is printed, and the remaining groups are still
					// delivered.
					be.printStackTrace();
				}
			}
			else
			{

				if(pubsubrow.Subscriber.compareTo("-1") != 0){
					// Only the cell at the subscriber ordinal is invoked. An ordinal outside the
					// cell list invokes nothing.
					for (int j = 0; j < layout.getLayoutCells().size(); j++){
						LayoutCell lc = layout.getLayoutCell(j);
						if (j == subordinal)
						{
							if (lc != null)
							{
								lc.getComposite().Invoke(contextarray, Integer.parseInt(pubsubrow.Publisher), pubsubrow.TransformEventId);
							}
							break;
						}
					}
				}
				else{
					Application.getTheLM().Invoke(contextarray, Integer.parseInt(pubsubrow.Publisher), pubsubrow.TransformEventId);
				}
			}
		}
	}

}
