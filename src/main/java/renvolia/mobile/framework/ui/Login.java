/*
 * A form composite that either logs in automatically with stored credentials or shows the login
 * form with a Sign In action. Render chooses between the two. DoLogin builds the request from
 * GetLoginCredential and sends it asynchronously, with Notify as callback. handleLogin stores
 * token, user id and home layout id on success, and re-renders the form after a failed automatic
 * attempt. Form fields map to user name, password or device id through the group's
 * LoginSchemeMapping usage types. PersistCredential writes user name and password back to the
 * credential store.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class Login extends FormView implements INotify {


    /**
     * True while the current request was started automatically. Render checks it so that a failed
     * automatic attempt shows the form instead of retrying. handleLogin checks it to decide
     * whether to re-render.
     */
    boolean _autoLogin = false;

    public Login() {
    }

    public Login(Layout layout, LayoutCell layoutCell,
                 DAOADTComposite daoAdtComposite) {
        super(layout, layoutCell, daoAdtComposite);
    }

    /**
     * Only the DAO, layout and cell are copied. _autoLogin starts false, and the group and display
     * are set up again by Render.
     */
    public Composite Clone(Layout layout, LayoutCell layoutCell) {
        Login l = new Login();
        l._daoADTComposite = _daoADTComposite;
        l._layout = layout;
        l._layoutCell = layoutCell;

        return l;
    }
    /*
     *Check the credentials from the store manager and based
     *on this do the rendering.
     */

    private boolean isCredentialPresent(DAOInstanceData loginCredential) {
        // Only the first DataList entry is checked. That entry is whichever field
        // GetLoginCredential matched first, for example the user name field if it comes first in
        // the group.
        boolean present = false;
        if (null != loginCredential && null != loginCredential.DataList
                && loginCredential.DataList.size() > 0) {
            DAOPropertyData propdata =
                (DAOPropertyData)loginCredential.DataList.elementAt(0);
            if (null != propdata.Value && propdata.Value.trim().length() > 0) {
                present = true;
            }
        }
        return present;
    }

    public void Render(Vector loadContext) {
        _group = (DAOADTGroup)_daoADTComposite.Meta;
        // The configured actions are discarded on every render. The only action added here is Sign
        // In.
        _daoADTComposite.Composite.CompositeActions = null;

        try {

            DAOInstanceData loginCredential = GetLoginCredential();
            //after an auto-login that did not get through, the form is shown
            if (_autoLogin == false && isCredentialPresent(loginCredential)) {
                // An automatic attempt returns without drawing the form. The form appears only if
                // the attempt fails and handleLogin calls Render(null).
                DoLogin(true); //Auto Login
            }
            else {
                super.Render(loadContext);
                // notifyAction ignores the action id, so any action on this composite starts a
                // manual login.
                _devComposite.addAction("Sign In",
                                        -5);
                _devComposite.redrawActions();
                setLoadCompleted();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Notify(ExecutionContext ctx, Response resp) {
        Cookie cookie = (Cookie)ctx.getCookie();
        // Replies are handled only for the login method name stored in the cookie.
        if (cookie.getMethod().equals("EZREADER_LOGIN")) {
            handleLogin(resp, cookie);
        }
    }

    public void notifyAction(int actionId, Object param) {
        DoLogin(false);
    }

    public void DoLogin(boolean autoLogin) {

        _autoLogin = autoLogin;

        if (autoLogin == false) {
            // A manual login first saves the values typed into the form as the stored user name
            // and password.
            DAOInstanceData data = getInstanceData(true);
            data.InstanceId = _daoADTComposite.Composite.DataSource;

            PersistCredential(data);
            // Clearing the status must come before GetLoginCredential below. A stored "Failed"
            // status would make it return null.
            StoreMgr.CredentialStore.StoreLoginStatus("");
        }

        DAOInstanceData data = GetLoginCredential();
        String appkey = "app";

        // The cookie carries the request data, so handleLogin can save it as JSON on success.
        Cookie cookie = new Cookie("EZREADER_LOGIN", null, data);
        try {
            CommMgr.execute(true, cookie, "EZREADER_LOGIN", this,
                            new Object[] { data, appkey });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLogin(Response resp, Cookie cookie) {
        ErrorObject err = resp.getError();
        // A nonzero error code here means the call itself failed. A rejected login instead arrives
        // with a nonzero ErrorCode inside the auth result.
        if (err.getErrorCode() != 0) {
            Confirmation.showStatus("Login failed");
            if (_autoLogin == true) {
                Render(null);
            }
        }
        else {
            DAOAuthResult result = (DAOAuthResult)resp.getRetObject();

            if (result.ErrorCode != 0) {

                Confirmation.showStatus(result.ErrorMsg);
                // Storing "Failed" makes GetLoginCredential return null, which stops later
                // automatic logins until a manual login clears the status.
                StoreMgr.CredentialStore.StoreLoginStatus("Failed");
                Application.setUserToken("");
                Application.setUserId(0);
                if (_autoLogin == true) {
                    Render(null);
                }
            }

            else {
                try {
                    // Exceptions while saving the credentials are ignored, and the login still
                    // completes.
                    PersistCredential(GetLoginCredential());
                    StoreMgr.CredentialStore.StoreLoginStatus("Success");
                }
                catch (Exception e) {
                }
                DAOInstanceData loginData =
                    (DAOInstanceData)cookie.getData();
                String loginDataJson = loginData.toJSONString();
                Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA,
                    loginDataJson);
                Application.setUserToken(result.Token);
                Application.setUserId(result.UserId);
                Application.getTheLM().setData(Constants.Property.PROP_USERID,
                                               Integer.toString(result.UserId));
                // The next layout id from the auth result becomes the application's home layout.
                Application.setHomeLayoutId(result.NextLayoutId);
                Application.getTheAM().Init();
                Application.didLogin();
            }
        }
    }

    //Builds the login data from the stored credentials so it can be
    //passed on to the login request
    public DAOInstanceData GetLoginCredential() {
        //No Auto-Login if the last login failed
        boolean returnNull = StoreMgr.CredentialStore.LastLoginStatus().compareTo("Failed") == 0; 

        // Returns null when the last stored status is "Failed". Otherwise it returns an instance
        // holding one entry per matching field-and-mapping pair.
        DAOInstanceData data = null;

        if (returnNull == false) {

            data = new DAOInstanceData();
            data.InstanceId = _daoADTComposite.Composite.DataSource;
            data.DataList = new Vector();
            DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
            DAOLoginSchemeMapping[] loginSchemeMaps =
                group.LoginSchemeMapping;
            if (group != null && group.Fields != null) {
                for (int i = 0; i < group.Fields.length; i++) {
                    DAOADTGroupProperty property = group.Fields[i];
                    // Every field is compared with every mapping, so a field matched by two
                    // mappings is added twice. Example: a user name field with id 40 and an empty
                    // stored user takes its value from getData(40), or "" if nothing was persisted
                    // there.
                    for (int j = 0; j < loginSchemeMaps.length; j++) {
                        String value = null;
                        if (property.Id == loginSchemeMaps[j].PropertyId) {
                            // usage type 1: user name
                            if (loginSchemeMaps[j].PropUsageType ==
                                1) {
                                value =
                                        StoreMgr.CredentialStore.GetUser();
                                if (null == value || value.length() == 0) {
                                    value =
                                            Application.getTheLM().getData(property.Id);
                                }
                            }
                            // usage type 2: password
                            else if (loginSchemeMaps[j].PropUsageType ==
                                     2) {
                                value =
                                        StoreMgr.CredentialStore.GetPassword();
                                if (null == value || value.length() == 0) {
                                    value =
                                            Application.getTheLM().getData(property.Id);
                                }
                            }
                            // usage type 5: form item, the platform id property gets the device id
                            else if (loginSchemeMaps[j].PropUsageType ==
                                     5) {
                                // Usage type 5 fills in a value only for the registration device
                                // id property. Other type 5 fields, and fields with any other
                                // usage type, are added with a null value.
                                if (property.Id == Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI) {
                                    value =
                                            Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
                                }
                            }
                            data.DataList.addElement(new DAOPropertyData(property.Id, property.Path,
                                value));
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Only usage types 1 and 2 are written to the credential store, and entries with other types
     * are skipped. Null data or a null DataList writes nothing.
     */
    public void PersistCredential(DAOInstanceData data) {

        DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
        DAOLoginSchemeMapping[] loginSchemeMaps =
            group.LoginSchemeMapping;

        if (data != null && data.DataList != null) {
            for (int i = 0; i < data.DataList.size(); i++) {
                DAOPropertyData property =
                    (DAOPropertyData)data.DataList.elementAt(i);
                for (int j = 0; j < loginSchemeMaps.length; j++) {
                    if (property.Id == loginSchemeMaps[j].PropertyId) {
                        if (loginSchemeMaps[j].PropUsageType == 1) {
                            StoreMgr.CredentialStore.StoreUser(property.Value);
                        }
                        else if (loginSchemeMaps[j].PropUsageType == 2) {
                            StoreMgr.CredentialStore.UpdatePassword(property.Value);
                        }
                    }
                }
            }
        }
    }
}
