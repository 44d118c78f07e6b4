/*
 * Binds a group's field metadata to a device form and drives its load, edit, save and cancel
 * cycle. Render reads the composite's flags and builds one control per field through the device
 * form view. Load2 runs a filter request and Save sends a create or update request, passing this
 * object as the listener; Notify then dispatches each reply on the cookie's method name to
 * loadData, handleSave or loadImage. Field data is matched to the group's Fields array by index. A
 * dirty form asks for confirmation before Load, New or Cancel discards edits, and the confirmation
 * callback resumes through Load2, New2 or Cancel2.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

public class FormView extends Composite implements INotify{
	
	protected IDevFormView _devFormView;
	protected DAOADTGroup _group;

	/**
	 * Set by LoadCompData with false passed as the default. useCtxFilter lets Load2 fetch even for
	 * ids of zero or less, with no instance-id condition. useCtxTZ sets the local-conversion and
	 * time-zone flags on requests. noInstance suppresses the reload and success messages after a
	 * save.
	 */
	boolean useCtxFilter = false;
	boolean useCtxTZ = false;
	boolean noInstance = false;
	//render the form with the Gfm form
	boolean useGfm = false;
	public FormView() {
		super();
	}
	
	public FormView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		super(layout, layoutCell, daoADTComposite);
	}
	
	public boolean UseCtxTZ() {
		return useCtxTZ;
	}
		
	/**
	 * The copy shares the same composite metadata reference, so changes Render makes to field
	 * visibility and string size on the group are seen by every copy; the flags and the device
	 * view are not copied and are only set when the copy renders.
	 */
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		FormView f =  new FormView();
		f._daoADTComposite = _daoADTComposite;
		f._layout = layout;
		f._layoutCell = layoutCell;
		return f;		
	}
	public void LoadCompData(){
		 useCtxFilter = getCDValue("UseCtxInFilter",false);
		 useCtxTZ = getCDValue("UseCtxTZ",false);
		 noInstance = getCDValue("NotTiedToInstance",false);
		 useGfm =  getCDValue("useGfm",false);
		
		
	}
	/**
	 * Order matters: the base render runs first, then the flags load, and the device form must be
	 * initialised before any control is created. When the group or its field list is null, nothing
	 * is built, not even the actions.
	 */
	public void Render(Vector loadContext) {
		super.Render(loadContext);
		LoadCompData(); 
		_group = (DAOADTGroup)_daoADTComposite.Meta;
		_devFormView = (IDevFormView)getDevComposite();
		
		if((_group != null) && (_group.Fields != null)) {
			int size = _group.Fields.length; 
			int i = 0;
			//for data source 12001300 only field 1002314 stays visible
			if(12001300 ==getDataSourceId()){
				for(i=0;i<size;i++) {
					DAOADTGroupProperty gp = _group.Fields[i];
						
						if( 1002314 != gp.Id){
							gp.Visible = false;
						}
				}
			}
			
			
			_devFormView.init(useGfm,getCompositeType());
			
			Hashtable htConstraints = Utilities.getContraintMapFromGroup(_group);
			
			for(i=0; i<size; i++) {
				DAOADTGroupProperty gp = _group.Fields[i];
				EnumOption []options = null;
				IntRange intRange = null;
				int []XY = null; 
				
				// Only the first constraint id is used, looked up by its decimal string; type 5
				// takes an EnumOption array, types 20 to 22 an int array (XY), and every other
				// type an IntRange.
				if((gp.ConstraintIds != null) && (gp.ConstraintIds.length != 0)) {
					int constraintId = gp.ConstraintIds[0];
					if(5 == gp.Type){
						options = (EnumOption[])htConstraints.get(Integer.toString(constraintId));
					}else if(22 != gp.Type &&
							21 != gp.Type &&
							20 != gp.Type){
						intRange = (IntRange)htConstraints.get(Integer.toString(constraintId));
					}else{
						XY = (int[])htConstraints.get(Integer.toString(constraintId));
					}
				}
				
				// An editable type 11 field with no positive size gets a 2000 character limit,
				// e.g. StringSize 0 becomes 2000.
				if(gp.Type ==  11 && gp.Editable && gp.StringSize <= 0){
					gp.StringSize = 2000;
				}	
				
				_devFormView.createControl(gp.getUId(), gp.Type, gp.Name, 
						                                                        gp.Mandatory, gp.Editable, gp.Visible, 
						                                                        gp.StringSize, options,intRange,XY,useGfm);
			}
			// With Gfm the device form is shown explicitly, once all controls exist.
			if(useGfm){
				_devFormView.show();
			}
			RenderAction();
		}
	}
	
	/**
	 * With pending edits nothing loads yet: the callback carries event 1 and the id, and calls
	 * Load2 unless the answer is 1.
	 */
	public void Load(int instId) {
		if (isDirty()) {
			FormViewActionConfirmationCallBack fcb = new FormViewActionConfirmationCallBack(
                                                   this, 1,instId);
			Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
				4, fcb, _devComposite);
		} else {
			Load2(instId);
		}
	}
	
	/**
	 * Always discards pending edits. An id of zero or less with no context filter gives a blank
	 * new form instead of a fetch; otherwise the data source id runs as a filter and the reply
	 * reaches loadData via Notify.
	 */
	public void Load2(int instId) {
		if (isDirty()) setDirty(false);
		
		if ((instId <= 0) && (!useCtxFilter)) {
			New();
		} else {
			DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
			runInfo.FilterId = getDataSourceId();
			if((useCtxTZ)){
			runInfo.ConvertLocal = true;
			}
			// Without a context filter the instance id is the single condition at ordinal 1, e.g.
			// id 57 becomes the value "57"; with it, no conditions are set here.
			if(!useCtxFilter){
				DAOFilterConditionValue cValue = new DAOFilterConditionValue();
				cValue.Ordinal = 1;
				cValue.Value = Integer.toString(instId);
			
				runInfo.ConditionValues = new Vector();
				runInfo.ConditionValues.addElement(cValue);
			}

			try {
				CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER"), "EZREADER_RUN_FILTER",
					this, new Object [] {runInfo});
			} catch (Exception e) {
				setStatus("Failed to load data. Error - "  + e.toString(), 
						                                                  3);
			}
		}
	}
	
	/**
	 * Clears the form first, so every failure below leaves it reset with instance id -1.
	 */
	private void loadData(Response resp) {
		Reset();
		
		ErrorObject err = resp.getError();
		
		if (err.getErrorCode() != 0) {
			setStatus("Failed to load data. Error - " + 
				err.getErrorCode() + ", " + err.getErrorMsg(), 
				3);
		} else {
			DAOInstanceData instData = (DAOInstanceData)resp.getRetObject();			
			if ((instData == null) || (instData.RecordList == null) || (instData.RecordList.size() == 0)) {
				setStatus("Failed to load data.", 
					3);
				return;
			}
			// Only the first record is used. Its values map to fields by position, so a value
			// count that differs from the field count shows nothing.
			DAOInstanceData data = (DAOInstanceData)instData.RecordList.elementAt(0);
			
			int size = data.DataList.size();
			if (size != _group.Fields.length) {
				setStatus("Failed to load data.", 
					3);
				return;
			}
			setInstanceId(data.InstanceId);
			
			for (int i = 0 ; i < size ; i++) {
				DAOPropertyData propData = (DAOPropertyData) data.DataList.elementAt(i);
				ReplaceSpecialPropValue(propData);
				DAOADTGroupProperty gp = _group.Fields[i];
				String value = propData.Value;
				// Types 7, 13 and 14 arrive as JSON date strings and are turned into tick strings
				// before display.
				if(7 == gp.Type ||
				   14 == gp.Type ||
				   13 == gp.Type     ){
					value = Utilities.jsonStringToDateTicks(value);
				}
				
				if (( 20 == gp.Type) || (21 == gp.Type ) ||
						                                                  (22 == gp.Type     )   ) {
					// Image fields are fetched separately using the raw value; the cookie carries
					// the field's UId, which Notify hands to loadImage as the field key.
					ImageMgr.getImage(new Cookie("GET_IMAGE", propData.getUId()), propData.Value, this);
				}
			    else {
					_devFormView.setValue(propData.getUId(), value);
				}
			}
			// The dirty flag is cleared only after every value is set, and post-load actions
			// render before the load is marked complete.
			setDirty(false);
			
			RenderActionPostLoad();
			setLoadCompleted();
		}	
	}
	
	/**
	 * Fills an image field with the returned bytes; an error code, a null result or an empty byte
	 * array removes the field from the form instead.
	 */
	private void loadImage(String prop, Response resp) {
		
		ErrorObject err = resp.getError();
			
		if (err.getErrorCode() != 0) {
			_devFormView.removeField(prop, null);
		} else {
			if((resp != null) && (resp.getRetObject() != null)) {
				byte []bytecodes = (byte [])resp.getRetObject();
					
				if((bytecodes !=null) && (bytecodes.length != 0 )){
					_devFormView.setValue(prop, bytecodes);
				}else{
					_devFormView.removeField(prop, null);
				}				
			} else {
				_devFormView.removeField(prop, null);
			}
		}
	}
		
	
	/**
	 * Checks only fields that are both mandatory and visible, and lists each failure, numbered, in
	 * one status message, e.g. empty Name and Phone give the header line, then "1: Name" and "2:
	 * Phone".
	 */
	protected boolean validateMandatoryFields(){
		
		int count = 0; 
		String message = "Following fields cannot be left empty";
		
		int length = _group.Fields.length; 
		for (int i = 0 ; i < length ; i++) {
			DAOADTGroupProperty gp = _group.Fields[i];
			if(gp.Mandatory && gp.Visible && !isValid(gp.Type,gp.getUId(),gp.Editable)){
				count++;
				message += "\n" + count + ": " + gp.Name;
			}
		}
		if(count > 0){
			Confirmation.showStatus(message);
			return false;
		}

		return true;
	}
	
	/**
	 * Fields that can't be edited in the form always pass; for the rest, an empty or
	 * whitespace-only value fails.
	 */
	boolean isValid(int type, String uid,boolean editable){
		if( isFieldEditable(type,editable)){
			String value = getValue(uid);
			//a mandatory boolean field must not be unchecked ("0")
			if(type == 16){
				if(value.equals("0")){
					return false;
				}
			}
			else if(value == null || value.trim().equals("")){
				return  false;
			}
		}
		return true;
	}

	/**
	 * With pending edits the callback uses event 4 and resumes in New2; otherwise the form resets
	 * with default values and conditional actions are re-rendered.
	 */
	public void New() {
		if (isDirty()) {
			FormViewActionConfirmationCallBack fcb = new FormViewActionConfirmationCallBack(
				this, 4, 0);
			Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
				4, fcb, _devComposite);
		} else {
			resetForm(true);
			if(super.hasConditionalActions()){
				super.RenderActionPostLoad();
			}
		}
	}
	
	/**
	 * Clears the dirty flag before resetting; resetForm clears it again at its end.
	 */
	public void New2() {
		setDirty(false);
		resetForm(true);
		if(super.hasConditionalActions()){
			super.RenderActionPostLoad();
		}
	}

	public void Reset() {
			resetForm(false);
	}
	
	/**
	 * The inherited field check runs first, then the mandatory check, and nothing is sent if
	 * nothing changed. Only editable fields go out; an instance id below 1 means create, otherwise
	 * update, and the reply arrives in handleSave via Notify.
	 */
	public void Save() {
		if (!ValidateFields()) {
			Confirmation.showStatus("Data is not valid");
		} else if (validateMandatoryFields()){
			if (isDirty() == false) return;	// nothing to save
			DAOInstanceData instData = getInstanceData(false);
			
			try {
				if (getInstanceId() < 1) {
					CommMgr.execute(true, new Cookie("EZSERVICE_CREATE_INSTANCE"), "EZSERVICE_CREATE_INSTANCE", 
							this, new Object [] {instData, null});
				} else {
					CommMgr.execute(true, new Cookie("EZSERVICE_UPDATE_INSTANCE"), "EZSERVICE_UPDATE_INSTANCE", 
							this, new Object [] {instData, null});
				}
			} catch (Exception e) {
				setStatus("Save failed. Error - "  + e.toString(), 3);
			}
		}
	}

	
	private String getErrorMessage(DAOOpResult result) {
		
		return result.Msg;
	}


	/**
	 * A server error code, a null result or a failed validateResp each stop here. The result's own
	 * Error and ID then decide success, and a create also fails when the returned ID is zero or
	 * less.
	 */
	protected void handleSave(boolean newInstance, Response resp) {
		
		ErrorObject err = resp.getError();
		if (err.getErrorCode() != 0) {
			setStatus("Save failed. Error - " + 
				err.getErrorCode() + ", " + err.getErrorMsg(), 
				3);
		} else {
			DAOOpResult result = (DAOOpResult) resp.getRetObject(); 
			if (result == null) {
				setStatus("Save failed.", 3);
				return;
			} else if (!validateResp(result)) {
				return;
			}

			int instId = result.ID;
			int error = result.Error;
			String errStr = null;
			// The separator is dropped when the message is empty, e.g. "Save failed. Duplicate"
			// versus "Save failed.".
			String strSeparator = " ";
			if (newInstance) {
				if ((error != 0) || (instId <= 0)){
					errStr = getErrorMessage(result);
					if (errStr == null || errStr.equals("")) {
						strSeparator = "";
					}
					// With noInstance, the bare server message is shown without the "Save failed."
					// prefix.
					if(noInstance){
						setStatus(errStr, 				
								3);
						return;
					}
					setStatus("Save failed." + strSeparator + errStr,
								3);
					return;
				}
				// Clearing dirty before Load keeps Load from asking for confirmation, so it goes
				// straight to Load2 and refetches the new instance.
				setDirty(false);
				setInstanceId(instId);
				if(!noInstance){
					Load(instId);
					setStatus("Item created successfully.",
								1);
				}
			} else {
				if (error != 0) {
					errStr = getErrorMessage(result);
					if (errStr == null || errStr.equals("")) {
						strSeparator = "";
					}
					setStatus("Save failed." + strSeparator + errStr, 
						3);
					return;			
				}
				setDirty(false);
				if(!noInstance){
					setStatus("Saved successfully.",
								1);
				}
			}
			
			// Reached after every successful create or update; the layout is notified with event 3
			// and this cell's ordinal.
			_layout.Notify(3, _layoutCell._daoLSCell.Ordinal, null , "", "", "");
		}
	}

	/**
	 * With getAll false only editable fields are included; the record list stays null since a
	 * single instance is sent.
	 */
	protected DAOInstanceData getInstanceData(boolean getAll) { 
		DAOInstanceData instData = new DAOInstanceData();
		instData.ObjectType = getObjectType();
		instData.InstanceId = getInstanceId();
		if((useCtxTZ)){
			instData.UseCtxTZ = true;
		}
		
		instData.DataList = getDataList(getAll);
		instData.RecordList = null;				
		return instData;
	}
	
	Vector getDataList(boolean getAll) {
		Vector dataList = new Vector();
		if((_group == null) || (_group.Fields == null)) return dataList;
		
		int size = _group.Fields.length;
		for (int i = 0 ; i < size ; i++) {
			DAOADTGroupProperty gp = _group.Fields[i];
			
			if (getAll || gp.Editable) {
				
				String value = getValue(gp.getUId());
							
				DAOPropertyData propData = 
					new DAOPropertyData(gp.Id, gp.Path, value);
				dataList.addElement(propData);
			}
		}
		return dataList;
	}

	/**
	 * Ordinals run from 1 over the included fields only, so skipped fields leave no gaps, e.g.
	 * editable fields A and C get ordinals 1 and 2. Non-empty values of types 4 and 11 are
	 * wrapped, "abc" becoming "%abc%".
	 */
	public Vector getConditionValues(boolean getAll) {  
		Vector conditions = new Vector();
		if((_group == null) || (_group.Fields == null)) return conditions;
				
		int size = _group.Fields.length;
		int conditionOrdinal = 1;
		for (int i = 0 ; i < size ; i++) {
			DAOADTGroupProperty gp = _group.Fields[i];
			if (getAll || gp.Editable) {
				String value = getValue(gp.getUId());
				
				if ((value != null) && (value.length() > 0) &&
					((4 == gp.Type) || 
					 (11 == gp.Type))) {	// enclose in wildcards 
					value = "%" + value + "%"; 
				}
			
				DAOFilterConditionValue cValue =  
					FilterRequestLocal.createCondition(conditionOrdinal++, value);
				conditions.addElement(cValue);
			}
		}
		
		return conditions;
	}

	
	/**
	 * With pending edits the callback uses event 5 and resumes in Cancel2; otherwise the layout is
	 * notified with event 4 and this cell's ordinal.
	 */
	public void Cancel() {
		if (isDirty()) {
			FormViewActionConfirmationCallBack fcb = new FormViewActionConfirmationCallBack(
                                                   this, 5, 0);
			Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
                                      4, fcb, 
                                      _devComposite);
		} else {
			_layout.Notify(4, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
		}
	}
	
	public void Cancel2() {
		setDirty(false);
		_layout.Notify(4, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
	}

	/**
	 * Conditional actions are removed first, even when there are no fields. Each field gets its
	 * default value or null, the instance id becomes -1 and the form is marked clean.
	 */
	private void resetForm(boolean setDefaultValues) {
		if (super.hasConditionalActions())
		{
			_devComposite.removeAction(-1);
		}
		
		if((_group == null) || (_group.Fields == null)) {
			return;
		}		
		int size = _group.Fields.length;
		for (int i = 0 ; i < size ; i++) {
			DAOADTGroupProperty gp = _group.Fields[i];
			String value = (setDefaultValues == true) ? gp.DefaultValue : null;
			//enum fields always reset to "0"
			if(5 == gp.Type){
				value = "0";
			}
			_devFormView.setValue(gp.getUId(), value);	// NULL => reset()
		}
	
		setInstanceId(-1);	
		setDirty(false);
	}
	
	/**
	 * Two keys are answered directly: "-1" gives the instance id and the IMEI property id gives
	 * the device IMEI. Any other key equal to a field's numeric Id becomes that field's UId, e.g.
	 * "42" for a field with Id 42; a key matching no Id passes to the device form unchanged.
	 */
	public String getValue(String prop) {
		if(prop.equals("-1")){
			return Integer.toString(getInstanceId());
		}
		else if(prop.equals(Integer.toString(Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI))){
			return Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		}
		else {
		
			if((_group == null) || (_group.Fields == null)) {
				return null;
			}
			
			int size = _group.Fields.length;		
			for (int i = 0 ; i < size ; i++) {
				DAOADTGroupProperty gp = _group.Fields[i];
				if (prop.equals(Integer.toString(gp.Id))) {
					prop = gp.getUId();
					break;
				}
			}			
			return _devFormView.getValue(prop);
		}
	}
	
	/**
	 * Writing the IMEI property always stores the device IMEI, whatever data was given. Keys are
	 * translated from Id to UId as in getValue.
	 */
	public void setValue(String prop, String data) {
		
		if(prop.equals(Integer.toString(Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI)))
			data = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		
		if((_group == null) || (_group.Fields == null)) {
			return;
		}
		int size = _group.Fields.length;
		int i = 0;
		for (i = 0 ; i < size ; i++) {
			DAOADTGroupProperty gp = _group.Fields[i];
			if (prop.equals(Integer.toString(gp.Id))) {
				prop = gp.getUId();
				break;
			}
		}
				
		_devFormView.setValue(prop, data);
		// The loop leaves i equal to size when no field matched, so removal applies only to a
		// matched, non-editable field receiving a null value.
		if(i < size && !_group.Fields[i].Editable && data == null){
			_devFormView.removeField(prop, data);
		}
		
	}

	/**
	 * A method name matching none of the four branches is ignored.
	 */
	public void Notify(ExecutionContext ctx, Response resp) {
        Cookie cookieObj = (Cookie)ctx.getCookie();
        if (cookieObj.getMethod().equals("EZREADER_RUN_FILTER")) {
        	loadData(resp);
        } else if (cookieObj.getMethod().equals("EZSERVICE_CREATE_INSTANCE")) {
        	handleSave(true, resp);
        } else if (cookieObj.getMethod().equals("EZSERVICE_UPDATE_INSTANCE")) {
        	handleSave(false, resp);
        } else if (cookieObj.getMethod().equals("GET_IMAGE")) {
        	loadImage(cookieObj.getId(), resp); 
        }
	}

	/**
	 * The cookie must be a decimal integer or parseInt throws. Other ids, including other
	 * negatives, go to the base class.
	 */
	public void notifyAction(String cookie) {
		int actionid = Integer.parseInt(cookie);	
		//negative ids are the form's own save and cancel actions
		if(actionid < 0) {
			switch (actionid) {
			case -2:
				Save();
				return;
			case -3:	
				Cancel();
				return;
			default:
				break;
			}
		}
		super.notifyAction(cookie);
	}

	/**
	 * Replaces a loaded IMEI property value with this device's IMEI, so the form shows the local
	 * value rather than the stored one.
	 */
	public void ReplaceSpecialPropValue(DAOPropertyData propData){
		if(propData.Id == Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI)
			propData.Value = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
	}
	
	/**
	 * True only when the flag is set and the type is outside the listed set, e.g. an editable type
	 * 8 field returns false.
	 */
	public static boolean isFieldEditable(int type, boolean editable){
		//these types are never editable in the form
		if(editable ){
			switch (type) {
			case 8:
			case 9:
			case 10:
			case 12:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 28:
			case 29:
				return false;
			default :
				return true;
			}	
		}
		return  false;
	}
}
