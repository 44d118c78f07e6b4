/*
 * Serves as the abstract base for a data-bound view component that is driven by a serialized
 * composite description: its style bits, custom actions, and name/value settings. A subclass is
 * built with a layout, a cell and that description. createDevComposite must then run, because
 * rendering, actions, dirty state and validation all go through the device widget it creates.
 * Render and the action-rendering methods add a header and buttons. A chosen action id comes back
 * through notifyAction(String), which validates, gathers a parameter, may ask for confirmation,
 * and then fires a layout event, starts a purchase, a data sync or a service call. OnActionNotify
 * handles the reply.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ServiceHelper;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;

import java.util.Vector;

public abstract class Composite 
{
	/**
	 * Set once by setLoadCompleted and never cleared in this class.
	 */
	private boolean _loadCompleted = false;
	/**
	 * Set by RenderAction when a conditional action is found; RenderActionPostLoad adds custom
	 * buttons only while this is true.
	 */
	private boolean hasConditionalActions = false;
	protected Layout _layout;
	protected LayoutCell _layoutCell;
	/**
	 * Nearly every method dereferences its Composite member; the no-argument constructor leaves it
	 * null until a subclass assigns it, as Clone does.
	 */
	protected DAOADTComposite _daoADTComposite;	
	protected IDevContainer _container;
	protected IDevComposite _devComposite;
	/**
	 * The id Refresh reloads; changed only through setInstanceId.
	 */
	private int _instanceId;
	
	public Composite(){
		
	}

	public Composite(Layout layout, LayoutCell layCell,DAOADTComposite daoADTComp)
	{
		_layout = layout;
		_layoutCell = layCell;
		_daoADTComposite = daoADTComp;
	}
	public IDevComposite getDevComposite(){

		return _devComposite;
	}
	int getInstanceId(){
		
		return _instanceId;
	}
	void setInstanceId(int id){
		_instanceId = id;
	}
	int getDataSourceId(){
		
		return _daoADTComposite.Composite.DataSource;
	}
	int getObjectType(){
		
		return _daoADTComposite.Composite.Type;
	}
	public int getCompositeType(){
		
		return _daoADTComposite.Composite.CompositeType;
	}
	public DAOADTComposite getDAOADTComposite(){
		
		return _daoADTComposite;
	}
	public Layout GetLayout(){
		
		return _layout;
	}
	/**
	 * Counts the buttons the style allows, with Save counting 2 because it brings a Cancel button.
	 * Custom actions add the length of Actions. Example: Style 0x38 with three actions gives 1 + 2
	 * + 1 + 3 = 7.
	 */
	public int getActionsCount(){
		
		int actionsCount = 0;

		if( (_daoADTComposite.Composite.Style & 8) > 0/*Is New Action Allowed*/ )
			actionsCount = actionsCount + 1;
		
		if( (_daoADTComposite.Composite.Style & 0x10) > 0/*Is Save Action Allowed*/ )
			actionsCount = actionsCount + 2;

		if( (_daoADTComposite.Composite.Style & 0x20) > 0/*Is Delete Action Allowed*/ )
			actionsCount = actionsCount + 1;

		if( _daoADTComposite.Actions != null )
			actionsCount = actionsCount + _daoADTComposite.Actions.length; //custom actions
		
		
		return actionsCount;
	}
	/**
	 * The device factory picks the widget by composite type; setComposite links it back so the
	 * widget can reach this object.
	 */
	public void createDevComposite(IDevContainer container){
		_container = container;
		_devComposite = Application.getTheApp().GetDeviceFactory().GetComposite(container,_daoADTComposite.Composite.CompositeType);
		_devComposite.setComposite(this);
	}
	public void Render(Vector loadContext)
	{
		// The header appears only for the exact value "true"; getCDValue returns "" rather than
		// null when the setting is absent.
		if( getCDValue( "CD_SHOWHEADER" ).equals("true"))
			_devComposite.addHeader(_daoADTComposite.Composite.Name,null);

	}
	/**
	 * Linear search by id, returning null when nothing matches; callers such as addAction and
	 * GetContextActions dereference the result, so each composite action's ActionId must exist in
	 * Actions.
	 */
	DAOAction getAction(int actionId){

		for(int i = 0; i < _daoADTComposite.Actions.length; i++){
			DAOAction act = _daoADTComposite.Actions[i];
			if(act.Id == actionId)
				return act;
		}
		
		return null;
	}
	/**
	 * Returns the first composite action with that ActionId, or null.
	 */
	DAOCompositeAction getCompositeAction(int actionId){

		DAOCompositeAction compAct = null;
		for(int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++){
			compAct = _daoADTComposite.Composite.CompositeActions[i];
			if(compAct.ActionId == actionId)
				return compAct;
		}
		
		return null;
	}
	/**
	 * Builds the menu list: a fixed "Open" entry with id -6 first, then one entry per composite
	 * action, keyed by its id as a string. A null or empty name falls back to the action's own
	 * Name.
	 */
	public Vector GetContextActions()
	{
		int len = 0;
		if( _daoADTComposite.Composite != null && _daoADTComposite.Composite.CompositeActions != null )
			len = _daoADTComposite.Composite.CompositeActions.length;

		Vector actions = new Vector(len + 1); //open + custom actions
		FieldValue action = new FieldValue(Integer.toString(-6), "Open");
		actions.addElement(action);

		for(int i = 0; i < len; i++)
		{
			DAOCompositeAction compAction = _daoADTComposite.Composite.CompositeActions[i];
			String actname = compAction.Name;
			if( actname == null || "".equals(actname) ){
				actname = getAction(compAction.ActionId).Name;
			}

			actions.addElement(new FieldValue(Integer.toString(compAction.ActionId),actname));
		}

		return actions;

	}
	/**
	 * Predefined actions use ids -1 to -4; notifyAction(String) sends ids above zero to custom
	 * handling and the rest to its predefined branch.
	 */
	public void AddPredefinedActions(){

		if( (_daoADTComposite.Composite.Style & 8) > 0/*Is New Action Allowed*/ )
		{
			_devComposite.addAction("New",-1);
		}

		if( (_daoADTComposite.Composite.Style & 0x10) > 0/*Is Save Action Allowed*/ )
		{
			_devComposite.addAction("Save",-2);
			_devComposite.addAction("Cancel",-3);
		}

		if( (_daoADTComposite.Composite.Style & 0x20) > 0/*Is Delete Action Allowed*/ )
		{
			_devComposite.addAction("Delete",-4);
		}
	}
	public void RenderAction()
	{
		_devComposite.createActionPanel(_container);

		if( _daoADTComposite.Composite.CompositeActions != null )
		{
			for(int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++)
			{
				DAOCompositeAction compAction = _daoADTComposite.Composite.CompositeActions[i];
				
				//conditional actions are added after load
				String cKey = compAction.ConditionKey.toString();
				// A key such as "Status=Open" splits into two parts. The first such action whose
				// style is not 3 sets the flag and returns before the second loop runs, so no
				// custom button is added here and all of them wait for RenderActionPostLoad.
				String[] conditionKeyArray = Utilities.split_Str(cKey, "=");
				if (!cKey.equalsIgnoreCase(null) && conditionKeyArray.length == 2 && compAction.Style != 3) {
					setHasConditionalActions(true);
					return;
				}
			}

			for( int actCnt = 0; actCnt < _daoADTComposite.Composite.CompositeActions.length; actCnt++)
			{
				DAOCompositeAction compAction =	_daoADTComposite.Composite.CompositeActions[actCnt];
				// Style 3 actions never get a button, here or after load, though GetContextActions
				// still lists them.
				if( compAction.Style == 3)
					continue;

				String actname = compAction.Name;
				DAOAction action = getAction(compAction.ActionId);
				// Falls back to the action's name when the composite action's name is null or the
				// literal text "null".
				if( actname == null || "null".equals(actname) ){
					actname = action.Name;
				}
				
				_devComposite.addAction(actname,compAction.ActionId, compAction.Position ,action.Icon);
			}
		}			
	}
	/**
	 * Predefined buttons are added on every call. Custom buttons are added only when RenderAction
	 * flagged a conditional action; each non-style-3 action is then added unconditionally or when
	 * its condition holds. Example: "Status=Open" adds the button only if getValue("Status")
	 * returns exactly "Open". The redraw happens only in that flagged case.
	 */
	void RenderActionPostLoad() {
		AddPredefinedActions();

		if (_daoADTComposite.Composite.CompositeActions != null
				&& hasConditionalActions()) {

			for (int actCnt = 0; actCnt < _daoADTComposite.Composite.CompositeActions.length; actCnt++) {
				DAOCompositeAction compAction = _daoADTComposite.Composite.CompositeActions[actCnt];

				if (compAction.Style == 3)
					continue;

				String cKey = compAction.ConditionKey.toString();

				String[] conditionKeyArray = Utilities.split_Str(cKey, "=");
				if (!cKey.equalsIgnoreCase(null)
						&& conditionKeyArray.length == 2) {

					if (_devComposite.getValue(conditionKeyArray[0]).equals(conditionKeyArray[1]))
						addAction(compAction);

				} else {
					addAction(compAction);
				}
			}
			_devComposite.redrawActions();
		}
	}
	void addAction(DAOCompositeAction compAction) {
		DAOAction action = getAction(compAction.ActionId);
		String actname = compAction.Name;
		if (actname == null || "null".equals(actname)) {
			actname = action.Name;
		}
		_devComposite.addAction(actname, compAction.ActionId,
				compAction.Position, action.Icon);
	}
	/**
	 * Returns false only when Error is nonzero and PropError is non-empty, after showing one
	 * numbered list. Example: Name with -1001 and Code with -1004 gives "...invalid\n1: Name:
	 * Mandatory field\n2: Code: Exceeds the length". A nonzero Error without field errors returns
	 * true, so OnActionNotify can show the general message.
	 */
	protected boolean validateResp(DAOOpResult opResp){
		
		int error = opResp.Error;
		
		if( error != 0 ){	
			if(opResp.PropError != null){
				int length = opResp.PropError.length;
				String msg = "Following Field(s) are invalid";
				
				for(int i = 0; i < length;i++){
					msg = msg + "\n" + (i+1) + ": " +
					opResp.PropError[i].Name + ": " + errorMessage(opResp.PropError[i].Error); 
				}
				if(length > 0){
					Confirmation.showStatus(msg);
					return false;
				}
			} 
		}
		return true;
	}	
	public String errorMessage(int errorCode)
	{
		String msg;
		switch (errorCode) {
		
		case -1010:
			msg="Invalid instance data";
			break; 
			
		case -1008:
			msg="Passwords do not match";
			break;
			
		case -1007: 
			msg="Invalid selection";
			break;
			
		case -1006:
			msg="Out of range";
			break;
			
		case -1005:
			msg="Format failure";
			break;
			
		case -1004:
			msg="Exceeds the length";
			break;
			
		case -1003:
			msg="Pattern failure";
			break;
			
		case -1002:
			msg="Unique field";
			break;
			
		case -1001:
			msg="Mandatory field";
			break;
			
		case -1 :
			msg="An error occured.";
			break;
			
		// Any code not listed, including 0, maps to the generic text.
		default:
			msg = "Error";
			break;
		}
		return msg;
	}
	/**
	 * Reply handler for an action request; a null response is ignored, and field errors end it
	 * after validateResp's message.
	 */
	public void OnActionNotify(int actionId, ExecutionContext ctx, Response resp)
	{
		if( resp != null){
			DAOOpResult opResp = (DAOOpResult)resp.getRetObject();
			if(validateResp(opResp)){

			ErrorObject err = resp.getError();
			DAOAction action = getAction(actionId);
			// Save (-2) and type-3 actions take this branch and then also reach the success block
			// below, which checks both error codes again. Other failures show opResp.Msg, or the
			// transport error message when Msg is "", and return.
			if( action.Id == -2 || 
					action.Type == 3)
			{
				// For these actions the context's cookie is cast to DAOInstanceData.
				DAOInstanceData instancedata = (DAOInstanceData)ctx.getCookie();
				if( Constants.CompositeType.FORMVIEW == _daoADTComposite.Composite.CompositeType ){ //for form only
					FormView fv = (FormView)this;
					// handleSave receives true only when the cookie's instance id is -1.
					if(instancedata.InstanceId == -1)
					{
						fv.handleSave(true, resp);
					}
					else
					{
						fv.handleSave(false, resp);
					}
				}
				SetAllLinks("default");
			}
			else if( err.getErrorCode() != 0 || opResp.Error != 0 )
			{
				String msg; 
				if("".equals(opResp.Msg))
					msg = err.getErrorMsg();
				else
					msg = opResp.Msg;
				if( !"".equals(msg) )
					Confirmation.showStatus(msg);

				return;
			}
		
			// On success it shows any server message, clears the dirty flag, and then either
			// starts a data sync for the listed action ids or fires the action's layout event.
			if( err.getErrorCode() == 0 && opResp.Error == 0 )
			{
				if( !"".equals(opResp.Msg) ){
					Confirmation.showStatus(opResp.Msg);
				}

				this.setDirty(false); //reset dirty flag

				switch(action.Id) {
				case 21029:
				case 21030:
				{		

					// The cookie carries the action, and sync completion is routed through an
					// ActionNotify built for this composite and action id.
					Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), action);

					Integer[] syncObjects = new Integer[1];
					syncObjects[0] = new Integer (12000043);

					ActionNotify an = new ActionNotify(this, action.Id);

					Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
				}
				break;
				
				case 21031:
				case 21032:
						{		
					Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), action);

					Integer[] syncObjects = new Integer[1];
					syncObjects[0] = new Integer (12000099);

					ActionNotify an = new ActionNotify(this, action.Id);

					Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
				}
				break;
				
				case 12000234:
				case 12000227:
				case 12000236:
				case 12000237:
				case 12000346:
				{		

					Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), action);

					Integer[] syncObjects = new Integer[2];
					syncObjects[0] = new Integer (10058);
					syncObjects[1] = new Integer (12000043);

					ActionNotify an = new ActionNotify(this, action.Id);

					Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
				}
				break;

				case 12000226:
				{		

					Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), action);

					Integer[] syncObjects = new Integer[2];
					syncObjects[0] = new Integer(23006);
					syncObjects[1] = new Integer(23007);

					ActionNotify an = new ActionNotify(this, action.Id);

					Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
				}	
				break;
				
				case 12000358:{
					Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), action);

					Integer[] syncObjects = new Integer[1];
					syncObjects[0] = new Integer (20004);

					ActionNotify an = new ActionNotify(this, action.Id);

					Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
					break;
				}
				
				default:{
								this._layout.Notify(action.EventId,_layoutCell._daoLSCell.Ordinal,null,"","","");
				}
				}	
			}
		}	
		}
	}
	/**
	 * Fires the same layout event, with the same arguments, as the default branch of
	 * OnActionNotify.
	 */
	protected void onSyncNotify(DAOAction action) {
		_layout.Notify(action.EventId,_layoutCell._daoLSCell.Ordinal,null,"","","");
	}
	/**
	 * The device layer passes the action id as text; Integer.parseInt throws on non-numeric input.
	 */
	public void notifyAction(String cookie)
	{
		int actionid = Integer.parseInt(cookie);
		Object param = null;

		if( actionid > 0 )
		{
			DAOCompositeAction compaction = getCompositeAction(actionid);
			DAOAction action = getAction(actionid);
			
			// When validation is on, a failed field check, or a failed mandatory check on a form,
			// ends the action here.
			if( compaction.Validate > 0/*Is validation verified*/ )
			{
				if( ! ValidateFields() )
					return;
				if (Constants.CompositeType.FORMVIEW == _daoADTComposite.Composite.CompositeType) {
					FormView fv = (FormView)this;
					if (!fv.validateMandatoryFields())
						return;
				}
			}
			
			boolean instData = false;
			// Context 1 falls through into 2 with instData true, so the flag is the only
			// difference. Context 3 passes the scope id, context 4 passes an empty instance, and
			// any other value leaves param null.
			switch(compaction.Context)
			{
			case 1://all instance data
			{
				instData = true;
			}
			case 2://instance
			{
				param = getInstanceData(instData);
			}
				break;
			case 3://scope
			{
				String sid = getValue("-1");
				param = sid;
				// Throws NumberFormatException if the value under key "-1" is empty or not
				// numeric.
				int id = Integer.parseInt(sid);
				// For confirmation type 2 on composite types 2 or 3, the action is refused while
				// changes are unsaved or while the id is zero or below.
				if(action.Confirmation == 2 && (_daoADTComposite.Composite.CompositeType == 2
						/*Form*/||_daoADTComposite.Composite.CompositeType == 3)){
				 	if (isDirty()) {
				 		Confirmation.showStatus("Please click save before performing this action.");
				 		return;
					}
					else if(id <= 0){
						Confirmation.showStatus("Please create the instance before performing this action.");
						return;		
					}
					else if( id <= 0 && (_daoADTComposite.Composite.CompositeType == 6
						||_daoADTComposite.Composite.CompositeType == 1) ){
						Confirmation.showStatus("Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.");
						return;
					}
				}
			}
			break;
			case 4://new
			{
				param = new DAOInstanceData();
			}
			break;
			default:
				break;
			}
			// Any confirmation setting defers the call to a dialog, and the callback gets the id
			// and param to finish later. With no message set, a "Save" action asks "Are you sure
			// you want to Save ?".
			if (action.Confirmation > 0) {
				String label = compaction.Name;
				if (label == null || "null".equals(label)) {
					label = action.Name;
				}
				String message = action.ConfirmMessage;
				if (message == null || "null".equals(message)) {
					message = "Are you sure you want to " + label + " ?";
				}
				ActionConfirmationCallBack acb = new ActionConfirmationCallBack(this, actionid, param, 4);
				Confirmation.show(message, 4, acb,_devComposite);	
			} else {
				notifyAction(actionid, param);
			}
		}	
		else
		{
			// -6 notifies the cell with event 20, and -1 calls New directly; other ids such as -2,
			// -3 and -4 go to notifyAction(int, Object) with a null param.
			switch(actionid)
			{
			case -6: //open
				this._layoutCell.Notify(20, "", "", "");
				break;
			case -1: //new
				New();
				break;
			default:{
				notifyAction(actionid, param);
			}
			}
		}		
	}
	protected boolean ValidateFields(){

		return _devComposite.validateFields();
	}
	abstract public void New();
	abstract public Composite Clone(Layout layout,LayoutCell layoutCell);
	abstract public void Load(int instanceId); 
	abstract public void Reset(); 
	/**
	 * The flag is ignored here; an empty instance is returned.
	 */
	protected DAOInstanceData getInstanceData(boolean instData){
		
		return new DAOInstanceData();
	}
	abstract public String getValue(String key);
	abstract public void setValue(String key,String value);
	protected void SetAllLinks(String state ) {	}
	/**
	 * Returns true when the action was handled, which stops notifyAction; the purchase case casts
	 * param to DAOInstanceData.
	 */
	protected boolean handleCustomAction(DAOAction action,Object param)
	{
		boolean ret = true;
		switch(action.Id)
		{
		case 12000356: //Restore
			{
				ActionNotify an = new ActionNotify(this, action.Id);
				Cookie cookie = new Cookie("Action",Integer.toString(action.Id));
				Application.getThePurchaseManager().restorePurchases(cookie, an);
			}
			break;
		case 12000358: //purchase - Buy
			{
				ActionNotify an = new ActionNotify(this, action.Id);
				Cookie cookie = new Cookie("Action",Integer.toString(action.Id));
				Application.getThePurchaseManager().purchaseProdcut(cookie, an, (DAOInstanceData)param);
			}
			break;
		default:
				ret = false;		
		}
		return ret;
	}
	/**
	 * Custom handling runs first. A few ids then start a data sync, and all other actions are
	 * dispatched by Mode.
	 */
	public void notifyAction(int actionid,Object param)
	{
		boolean customImplemented = false;
		
		DAOCompositeAction compaction = getCompositeAction(actionid);
		DAOAction action = getAction(actionid);
		customImplemented = handleCustomAction(action, param);
		if( customImplemented )
			return;
		
		switch( action.Id )
		{
		case 12000350:
		case 12000353:
		case 12000349:
		{
			Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(action.Id), action);
			
			Vector vSyncObjects = new Vector();
			
			// Object 10024 is always included. Example: 12000349 yields [10024, 10040, 10052],
			// while 12000353 yields only [10024].
			vSyncObjects.add(new Integer (10024));

			if( 12000349 == action.Id )
			{
				vSyncObjects.add(new Integer (10040));
				vSyncObjects.add(new Integer(10052));
			}
			
			if( 12000350 == action.Id )
				vSyncObjects.add(new Integer (10055));
			
			int size = vSyncObjects.size();
			Integer[] syncObjects = new Integer[size];
			for(int i =0;i<size;i++) {
				syncObjects[i] = (Integer)vSyncObjects.elementAt(i);
			}

			ActionNotify an = new ActionNotify(this, action.Id);

			Application.getTheVM().syncDataOnAction(syncObjects, an, cookie);
		}
		break;
		
		default:
			// Mode 1 fires the layout event, mode 2 calls a service, and any other mode does
			// nothing.
			switch (action.Mode)
			{
				case 1: //event
				{
					this._layout.Notify(action.EventId,_layoutCell._daoLSCell.Ordinal,null,"","","");
				}
					break;
				case 2: //service call
				{
					// Links are disabled before the request; SetAllLinks does nothing in this
					// class.
					SetAllLinks("disabled");
					if(action.MethodName == null || "null" == action.MethodName)
						break;
					try {
						String method = ServiceHelper.getServiceName(action);
						String[] plist = ServiceHelper.getServiceParamList(compaction);	
						String rettype = ServiceHelper.getServiceReturnType(compaction);
						ActionNotify an = new ActionNotify(this, action.Id);
						Cookie cookie = new Cookie("ACTION");
						// The single param is wrapped in a one-element argument array, and the
						// reply is delivered through the ActionNotify.
						CommMgr.execute(true,cookie, null, method, plist, rettype,an, false, new Object[]{param});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Matches names without regard to case and returns the first match's value. It returns "" when
	 * there is no data or no match, so "cd_showheader" satisfies the key CD_SHOWHEADER.
	 */
	public String getCDValue(String key)
	{
		String result = "";
		if( _daoADTComposite.Composite.CompositeData != null ){
			for(int i = 0; i < _daoADTComposite.Composite.CompositeData.length; i++)
			{
				DAOCompositeData  data = _daoADTComposite.Composite.CompositeData[i];
				String name = data.Name.toLowerCase();
				if(name.compareTo(key.toLowerCase()) == 0)
				{
					result = data.Value;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The default applies when the stored value is empty, or null if the stored Value itself is
	 * null.
	 */
	public String getCDValue(String key, String defaultValue)
	{
		String returnValue = getCDValue(key);
		if (returnValue == null || returnValue.equals(""))
		{
			returnValue = defaultValue;
		}
		return returnValue;
	}

	/**
	 * Only "true" or "false", in any case, override the default. Any other value gives the default.
	 */
	public boolean getCDValue(String key, boolean defaultValue) {
		boolean result = defaultValue;
        String value = getCDValue(key).toLowerCase();
        
        if (value.equals("true")) {
        	result = true;
        }else if (value.equals("false")) {
        	result = false;
        }
        return result;
	}
	
	/**
	 * For example, "15" gives 15 and "" gives the default. A non-empty, non-numeric value throws
	 * NumberFormatException.
	 */
	public int getCDValue(String key, int defaultValue){
		int result = defaultValue;
		String value = getCDValue(key).toLowerCase();
		if (value != null && !value.equals(""))
		{
			result = Integer.parseInt(value);
		}
		return result;
	
	}
	
	/**
	 * Reloads whatever instance id was last stored through setInstanceId.
	 */
	public void Refresh() throws Exception{
		isDirty();
		Load(_instanceId);	
	}
	protected void setStatus(String message,int type){
			Confirmation.showStatus(message);		
	}
	/**
	 * NEW calls New and then fills each context entry whose property id is positive. Example: prop
	 * 42 with value 7 becomes setValue("42", "7"), and a null value becomes "". LOAD needs at
	 * least one entry whose value parses as the instance id. The action buttons are redrawn for
	 * every event type.
	 */
	public void Invoke(Vector loadContext,int pubOrdinal,int transformEvent)
	{
		int i;
		LayoutContext loadCtx;
		switch(transformEvent)
		{
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_NEW: //new
			New();
			int len = loadContext.size();
			for( i = 0; i < len; i++ )
			{
				loadCtx = (LayoutContext)loadContext.elementAt(i);				
				int prop = loadCtx._tranformPropId;
				if( prop > 0 )
				{
						String value = "";
						if( loadCtx._value != null )
							value = loadCtx._value.toString();
						setValue(Integer.toString(prop), value );
				}
			}			
			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD: //load
			{
				LayoutContext lc = (LayoutContext)loadContext.elementAt(0);
				int instid = Integer.parseInt( lc._value.toString() );
				Load(instid);				
			}
			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_REFRESH: //refresh
			try {
				Refresh();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_RESET: //reset
			Reset();
			break;
		default:
			break;

		}
		
		_devComposite.redrawActions();		
	}
	/**
	 * Dirty state lives in the device widget, not in this object.
	 */
	protected void setDirty(boolean dirty){
		_devComposite.setDirty(dirty);
	}
	public boolean isDirty(){
		return (_devComposite.isDirty());
	}
	public boolean IsLoadCompleted()
	{
		return _loadCompleted;
	}
	protected void setLoadCompleted()
	{
		_loadCompleted = true;
	}

	/**
	 * Returns null in this class.
	 */
	public Object getConditionValues(boolean getAll){
		return null;
	}

	public void setHasConditionalActions(boolean hasConditionalActions) {
		this.hasConditionalActions = hasConditionalActions;
	}

	public boolean hasConditionalActions() {
		return hasConditionalActions;
	}
}
