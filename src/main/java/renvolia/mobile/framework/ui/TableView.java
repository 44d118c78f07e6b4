/*
 * Shows the rows returned by a server-side filter in a device table view, with paging, sorting and
 * free-text search. Render reads component settings and the group metadata and turns them into
 * column headers. The Load overloads and LoadPage build a DAOFilterRunInfo, and RunFilter sends it
 * through CommMgr as EZREADER_RUN_FILTER with a RequestCookie that carries the page number. Notify
 * takes the reply and hands it to loadData, which turns the records into FieldValue rows. The
 * request is kept in lastRunInfo so that Refresh, onPage and onSort can reuse it, and
 * _devTableView and _group, which those paths use, are set by Render.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOFilterSortInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

public class TableView extends Composite implements INotify
{
	protected IDevTableView _devTableView;

	protected DAOADTGroup _group;

	/**
	 * Component settings, filled from composite data by LoadCompData each time Render runs.
	 */
	boolean useCtxFilter = false;
	boolean useCtxTZ = false;
	int pageSize = 0;
	/**
	 * Page of the last reply that loaded without error; onPage steps forward or back from it.
	 */
	int pageNumber = 0;
	boolean freeSearch = false;
	boolean sortable = false;
	boolean useAlternateColors = false;
	int listType = 0;

	JSONObject style = null;
	String eventDataProp = null;
	boolean growingList = false;

	/**
	 * True from the moment a filter request is sent until Notify receives its reply; read through
	 * getIsInCall.
	 */
	boolean _isInCall = false;

	/**
	 * Request sent most recently, stored before sending so Refresh, onPage and onSort can re-run
	 * or reshape it.
	 */
	DAOFilterRunInfo lastRunInfo = null;

	public TableView()
	{
		super();
	}

	public TableView(Layout layout, LayoutCell layoutCell,
			DAOADTComposite daoAdtComposite)
	{
		super(layout, layoutCell, daoAdtComposite);
	}

	/**
	 * The clone shares this instance's composite data reference; its settings are not copied but
	 * re-read by LoadCompData when it renders.
	 */
	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell)
	{
		TableView f = new TableView();
		f._daoADTComposite = _daoADTComposite;
		f._layout = layout;
		f._layoutCell = layoutCell;
		return f;
	}

	/**
	 * Defaults apply when a setting is absent: no context filter or time-zone conversion, page
	 * size 10, no free search. listType is 1 without style JSON and 2 with it.
	 */
	public void LoadCompData()
	{
		useCtxFilter = getCDValue("UseCtxInFilter", false);

		useCtxTZ = getCDValue("UseCtxTZ", false);

		pageSize = getCDValue("PageSize", 10);

		freeSearch = getCDValue("FreeSearch", false);

		sortable = true;
		useAlternateColors = true;

		style = _daoADTComposite.StyleJson;
		listType = (style == null) ? 1 : 2;

		eventDataProp = getCDValue("ListEventData", null);

		growingList = true;
	}

	@Override
	public void Render(Vector loadContext)
	{
		super.Render(loadContext);

		// Settings must be loaded before init, which receives listType, style and the colour and
		// growing flags.
		LoadCompData();

		_devTableView = (IDevTableView) getDevComposite();

		_devTableView.init(listType, style, useAlternateColors, growingList);

		_group = (DAOADTGroup) _daoADTComposite.Meta;
		if (_group == null || _group.Fields == null)
		{
			// Without metadata no headers are set and the view is never shown.
			return;
		}
		
		Hashtable htConstraints = Utilities.getContraintMapFromGroup(_group);

		int size = _group.Fields.length;
		FieldInfo[] columns = new FieldInfo[size];
		for (int i = 0; i < size; i++)
		{
			DAOADTGroupProperty gp = _group.Fields[i];
			EnumOption[] options = null;
			// Only the first constraint id of a column is consulted, looked up by its string form;
			// a missing entry leaves options null.
			if (gp.ConstraintIds != null && gp.ConstraintIds.length != 0)
			{
				int constraintId = gp.ConstraintIds[0];
				// type 5 columns take their options from the enum constraint
				if (5 == gp.Type)
				{
					options = (EnumOption[]) htConstraints.get(Integer
							.toString(constraintId));
				}
			}
			columns[i] = new FieldInfo(gp, options);
		}
		_devTableView.setHeaders(columns);
		// Shows the table with no rows before any data arrives.
		_devTableView.show(null);
	}

	@Override
	public void Refresh()
	{
		// Goes back to page 1 of the last request and clears existing rows; does nothing if no
		// filter has run yet.
		isDirty();
		if (lastRunInfo != null)
		{
			if (lastRunInfo.PageInfo != null)
				lastRunInfo.PageInfo.PageNumber = 1;
			RunFilter(lastRunInfo, true);
		}
	}

	private static DAOFilterConditionValue prepareCondition(int ordinal,
			String value)
	{
		DAOFilterConditionValue cValue = new DAOFilterConditionValue();
		cValue.Ordinal = ordinal;
		cValue.Value = value;

		return cValue;
	}

	/**
	 * Trims the text and, unless it is empty or holds a double quote, wraps it: for example "  abc
	 * " becomes "%abc%" without full-text search. Null stays null.
	 */
	private static String getSearchPhrase(String searchText, boolean fts)
	{
		if (searchText != null)
		{
			searchText = searchText.trim();
			if (searchText.length() != 0
					&& searchText.indexOf("\"", 0) == -1)
			{
				if (fts)
				{
					searchText = transformFTS(searchText);
				}
				else
				{
					searchText = "%" + searchText + "%";
				}
			}
		}
		return searchText;
	}

	/**
	 * Each word becomes a quoted prefix term joined by OR: if stringToWords yields red and car,
	 * the result is "red*" OR "car*", each term in double quotes. No words gives null.
	 */
	private static String transformFTS(String s)
	{
		if (s != null)
		{
			String[] words = Application.getTheApp().GetDeviceFactory()
					.GetUtil().stringToWords(s);
			int count = words.length;
			if (count > 0)
			{
				int i;
				StringBuffer buf = new StringBuffer();
				for (i = 0; i < count; i++)
				{
					buf.append("\"");
					buf.append(words[i]);
					buf.append("*\"");
					if (i != count - 1)
						buf.append(" OR ");
				}

				return buf.toString();
			}
		}
		return null;
	}

	@Override
	public void Load(int instId)
	{
		// A zero or negative id without a context filter loads nothing; with the context filter
		// the conditions are left null.
		if (instId > 0 || useCtxFilter)
		{
			Vector conditionValues = null;
			if (!useCtxFilter)
			{
				conditionValues = new Vector(1);
				conditionValues.addElement(prepareCondition(1,
						Integer.toString(instId)));
			}
			Load(conditionValues);
		}
	}

	/**
	 * Without freeSearch the key is sent unchanged. A local filter with offline use allowed gets a
	 * LIKE-style pattern instead of full-text terms.
	 */
	private void Load(String searchKey)
	{
		Vector conditionValues = new Vector(1);
		String search = searchKey;
		if (freeSearch)
		{
			int filterid = getDataSourceId();
			boolean fts = true;

			if (Application.getTheOfflineHelper().IsLocal(filterid) && Application.AllowOffline())
			{
				fts = false;
			}

			search = TableView.getSearchPhrase(searchKey, fts);
		}

		conditionValues
				.addElement(prepareCondition(1, search));
		Load(conditionValues);
	}

	private void Load(Vector conditions)
	{
		LoadPage(1, conditions, null);
	}

	/**
	 * With pageSize 0 no PageInfo is attached, so RunFilter records page 0 in the cookie.
	 */
	private void LoadPage(int page, Vector conditions,
			DAOFilterSortInfo sortInfo)
	{
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = getDataSourceId();
		if (useCtxTZ)// ---convert local
			runInfo.ConvertLocal = true;

		// ---conditions
		runInfo.ConditionValues = conditions;
		// ---page info
		if (pageSize > 0)
		{
			DAOFilterPageInfo pageInfo = new DAOFilterPageInfo();
			pageInfo.PageSize = pageSize;
			pageInfo.PageNumber = page;
			runInfo.PageInfo = pageInfo;
		}
		// ---sort info
		if (sortInfo != null)
		{
			runInfo.SortColumns = new Vector(1);
			runInfo.SortColumns.addElement(sortInfo);
		}
		RunFilter(runInfo, true);
	}

	/**
	 * reset clears rows first; onPage passes false so, with growingList set, a further page is
	 * appended to the rows already shown.
	 */
	private void RunFilter(DAOFilterRunInfo runInfo, boolean reset)
	{
		try
		{
			if (reset)
				Reset();

			_devTableView.setEmptyString("Loading...");

			lastRunInfo = runInfo;

			int page = 0;
			if (runInfo.PageInfo != null)
			{
				page = runInfo.PageInfo.PageNumber;
			}

			_isInCall = true;
			// The page travels in the cookie so the reply can be matched to the page it answers.
			CommMgr.execute(true, new RequestCookie("EZREADER_RUN_FILTER",
					Integer.toString(page)), "EZREADER_RUN_FILTER", this, new Object[]{runInfo});
		}
		catch (Exception e)
		{
			// Errors raised while sending are reported as a level 3 status instead of propagating.
			setStatus("Failed to load data. Error - " + e.toString(), 3);
		}
	}

	/**
	 * The reply may hold more records than pageSize; only pageSize rows are shown and the surplus
	 * marks a next page. With pageSize 10 and 11 records, 10 rows show and nextPage is true.
	 */
	private void loadData(Response resp, int page)
	{
		boolean prevPage = false, nextPage = false;

		if (!growingList)
			Reset();

		// Without metadata Render showed nothing, and a reply adds nothing to it.
		if (_group == null || _group.Fields == null)
			return;

		ErrorObject err = resp.getError();
		if (err.getErrorCode() != 0)
		{
			setStatus("Failed to load data. Error - " + err.getErrorCode() +
					", " + err.getErrorMsg(), 3);
		}
		else
		{
			DAOInstanceData instData = (DAOInstanceData) resp
					.getRetObject();
			if (instData != null)
			{
				if (page > 1)
					prevPage = true;

				int rows = 0;
				if (instData.RecordList != null)
					rows = instData.RecordList.size();

				if (pageSize > 0 && rows > pageSize)
				{
					rows = pageSize;
					nextPage = true;
				}

				Vector rowData = new Vector(rows);

						int i, j;
						DAOInstanceData rowInstData;

				int columns = _group.Fields.length;
						for (i = 0; i < rows; i++)
						{
							rowInstData = (DAOInstanceData) instData.RecordList.elementAt(i);
					if (i == 0)
					{
						// Only the first record is checked against the column count; a mismatch
						// aborts the whole load.
						if (rowInstData.DataList.size() != columns)
						{
							setStatus("Failed to load data.", 3);
							return;
						}
					}

					// One extra slot holds the instance id under UId "-1", which getValue("-1")
					// reads back.
					FieldValue[] row = new FieldValue[columns + 1];
							for (j = 0; j < columns; j++)
							{
								DAOPropertyData propData = (DAOPropertyData) rowInstData.DataList.elementAt(j);

								DAOADTGroupProperty gp = _group.Fields[j];
								String value = propData.Value;

								// date/time property types are converted to ticks
								if (7 == gp.Type
										|| 14 == gp.Type
										|| 13 == gp.Type)
								{
									value = Utilities.jsonStringToDateTicks(value);
								}

						row[j] = new FieldValue(propData.getUId(), value);
					}
					row[columns] = new FieldValue("-1",
							Integer.toString(rowInstData.InstanceId));

					rowData.addElement(row);
				}

				_devTableView.setEmptyString("No information available");

				_devTableView.show(rowData);

				// Updated only on a successful reply, so a failed page leaves paging where it was.
				pageNumber = page;

				_devTableView.setPageInfo(prevPage, nextPage);

				// ---now that we may have added rows
				setLoadCompleted();
			}
			else
			{
				setStatus("Failed to load data.", 3);
			}
		}
	}

	@Override
	public void New()
	{
	}

	@Override
	public void Reset()
	{
		_devTableView.resetData();
	}

	/**
	 * Needs PageInfo, so paging does nothing when pageSize is 0. From page 1, "P" gives 0 and no
	 * request is sent.
	 */
	public void onPage(String dir)// "P" for previous, anything else for next
	{
		int page = pageNumber;
		if ("P".equals(dir))
			page--;
		else
			page++;

		if (page > 0 && lastRunInfo != null && lastRunInfo.PageInfo != null)
		{
			lastRunInfo.PageInfo.PageNumber = page;
			RunFilter(lastRunInfo, false);
		}
	}

	/**
	 * Restarts at page 1 with the last conditions and replaces lastRunInfo, so later Load calls,
	 * which pass no sort, drop this sort.
	 */
	public void onSort(String prop, int direction)
	{
		int propertyId = -1;
		String path = null;
		int order = 1;

		// prop is the sorted column's UId, as its header has it
		for (int i = 0; i < _group.Fields.length; i++)
		{
			if (prop.equals(_group.Fields[i].getUId()))
			{
				propertyId = _group.Fields[i].Id;
				path = _group.Fields[i].Path;
			}
		}

		DAOFilterSortInfo sortInfo = new DAOFilterSortInfo();
		sortInfo.PropertyId = propertyId;
		sortInfo.PropertyPath = path;
		sortInfo.Direction = direction;
		sortInfo.Order = order;

		LoadPage(1, (lastRunInfo != null) ? lastRunInfo.ConditionValues : null,
				sortInfo);
	}

	/**
	 * prop is a property Id in string form, mapped to the column UId the view uses. "-1" or an
	 * unmatched Id is passed through unchanged.
	 */
	@Override
	public String getValue(String prop)
	{
		String fldUId = prop;

		if (!prop.equals("-1"))
		{
			if (_group == null || _group.Fields == null)
				return null;
			int size = _group.Fields.length;

			for (int i = 0; i < size; i++)
			{
				DAOADTGroupProperty gp = _group.Fields[i];
				if (prop.equals(Integer.toString(gp.Id)))
				{
					fldUId = gp.getUId();
					break;
				}
			}
		}

		return _devTableView.getValue(fldUId);
	}

	@Override
	public void setValue(String prop, String data)
	{

	}

	@Override
	public void notifyAction(String cookie)
	{
		// A non-numeric cookie makes parseInt throw.
		int actionid = Integer.parseInt(cookie);
		if (actionid < 0)
		{
			// got composite action
			switch (actionid)
			{
				// Sends layout event 20 with the value of the configured ListEventData column, or
				// null data when none is configured.
				case -6:
					String eventData = null;
					if (eventDataProp != null)
						eventData = getValue(eventDataProp);
					_layoutCell.Notify(20, eventDataProp,
							eventData, null);
					return;
			}
		}
		super.notifyAction(cookie);
	}

	/**
	 * Later context entries overwrite earlier ones. Precedence: condition-set id as search key,
	 * then explicit conditions, then free search, then instance id.
	 */
	@Override
	public void Invoke(Vector loadContext, int pubOrdinal, int transformEvent)
	{
		switch (transformEvent)
		{
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD:
				int instId = -1;
				String searchKey = null;
				Vector conditions = null;
				boolean searchKeyFlag = false;

				int len = loadContext.size();
				for (int i = 0; i < len; i++)
				{
					LayoutContext lc = (LayoutContext) loadContext.elementAt(i);
					// Entry -1 is a search key under freeSearch, otherwise an instance id.
					if (-1 == lc._contextPropId)
					{
						if (freeSearch)
							searchKey = lc._value.toString();
						else
							instId = Integer.parseInt(lc._value.toString());
					}
					else if (Constants.Property.PROPID_CONDITIONSET_CONDITION == lc._contextPropId)
					{
						conditions = (Vector) lc._value;
					}
					else if (Constants.Property.PROPID_CONDITIONSET_ID == lc._contextPropId)
					{
						searchKey = lc._value.toString();
						searchKeyFlag = true;
					}
				}
				if (searchKeyFlag)
				{
					Load(searchKey);
				}
				else if (conditions != null)
				{
					Load(conditions);
				}
				else if (freeSearch)
				{
					Load(searchKey);
				}
				else
					Load(instId);
				break;
			default:
				super.Invoke(loadContext, pubOrdinal, transformEvent);
				break;
		}
	}

	public boolean getIsInCall()
	{
		return _isInCall;
	}

	@Override
	public void Notify(ExecutionContext ctx, Response resp)
	{
		// Only run-filter replies are handled; the page is parsed back from the cookie.
		RequestCookie cookie = (RequestCookie) ctx.getCookie();
		if (cookie.Method.equals("EZREADER_RUN_FILTER"))
		{
			_isInCall = false;
			loadData(resp, Integer.parseInt(cookie.Page));
		}
	}

	/**
	 * Carries the method name and page number from RunFilter to Notify.
	 */
	class RequestCookie
	{
		String Method;
		String Page;

		RequestCookie(String method, String page)
		{
			Method = method;
			Page = page;
		}
	}

}
