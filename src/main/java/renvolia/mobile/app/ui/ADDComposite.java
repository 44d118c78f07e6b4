/*
 * Abstract base that builds Android input and display views for typed properties and keeps their
 * values. It also manages a panel of action buttons. The constructor creates the main panel and
 * registers it with the container. setComposite must be called before createActionPanel,
 * addAction, GetButtonSpecifications or reading a date value, since those consult the composite's
 * settings. createActionPanel must run before addAction or redrawActions. Field values pass
 * through FieldData entries stored per row in _fieldData. getValueFromControl and
 * setValueToControl convert between control state and strings. Shared listeners flip the dirty
 * flag whenever the user edits a field.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Constants.PropertyType;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

import com.google.ase.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public abstract class ADDComposite implements IDevComposite
{

    /**
     * Full weekday and month names, two-digit day and year; used by both date formatters with the
     * default locale and time zone.
     */
    static final String DATEFORMAT = "EEEE, MMMM dd, yyyy";
    /**
     * Twelve-hour clock with an AM/PM marker; the formatters compare its output to "12:00 PM" to
     * substitute "Noon".
     */
    static final String TIMEFORMAT = "hh:mm aa";

    /**
     * Shared by every action button made in addAction; each such button carries its action id as
     * an Integer tag, which is passed on to the composite as a decimal string.
     */
    class ButtonClickHandler implements View.OnClickListener
    {
        public void onClick(View v)
        {
            _composite.notifyAction(Integer.toString((Integer) v.getTag()));
        }
    }

    ButtonClickHandler _bch = new ButtonClickHandler();
    Composite _composite;
    /**
     * One Hashtable per row, keyed by field id, with FieldData values; addField, getValue,
     * setValue and FieldToRemove all expect a Hashtable already at the given row index.
     */
    Vector _fieldData;
    protected ADDPanel _panel;
    ADDPanel _actionPanel;

    public void addHeader(String header, String imageurl)
    {
        _composite.getCDValue("ShowHeader", true);
    }

    protected IDevContainer _container;
    int _type;

    Activity _activity;

    /**
     * The container must be an ADDContainer, since it is cast to reach the screen's activity and
     * to register the panel. The composite is not known yet at this point.
     */
    public ADDComposite(IDevContainer container, int type)
    {
        this._container = container;
        _type = type;

        _activity = ((ADDContainer) container).screen.getScreenActivity();

        createPanel(container);

        dirty = false;
    }

    /**
     * Default rendering adds one TextView reading "Type is " followed by the type code passed to
     * the constructor.
     */
    public void Render()
    {
        TextView tv = new TextView(_activity);
        tv.setText("Type is " + _type);

        _panel.add(tv);
    }

    /**
     * Padding is converted from zero dp, so the panel gets no inset on any side.
     */
    public void createPanel(IDevContainer container)
    {
        _panel = new ADDPanel((ADDContainer) container);
        _panel.getFieldManager().setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0),
        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0),
        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0),
        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0));
        ((ADDContainer) container).addPanel(_panel);
    }

    /**
     * Needs _panel from the constructor and a composite from setComposite. The action panel is
     * nested inside the main panel's field manager, so actions appear below the fields already
     * added.
     */
    public void createActionPanel(IDevContainer container)
    {
        _actionPanel = new ADDPanel(Color.BLACK, 0,
                0, Constants.PANELTYPE.ACTION,
                (ADDContainer) container);
        _panel.getFieldManager().addView(_actionPanel.getRootFieldManager());
        // ActionAlign picks the gravity: "left" or "right" in any case map to LEFT or RIGHT, and
        // any other value, including the default, centres the buttons.
        String alignment = _composite.getCDValue("ActionAlign", Constants.Alignment.CENTER);
        int style = Gravity.CENTER;
        if (alignment.equalsIgnoreCase(Constants.Alignment.LEFT))
        {
            style = Gravity.LEFT;
        }
        else if (alignment.equalsIgnoreCase(Constants.Alignment.RIGHT))
        {
            style = Gravity.RIGHT;
        }
        ((LinearLayout) _actionPanel.getFieldManager()).setGravity(style);
    }

    public void setComposite(Composite composite)
    {
        this._composite = composite;
    }

    public Composite getComposite()
    {
        return this._composite;
    }

    /**
     * Overwrites any FieldData already stored under the same id in that row.
     */
    void addField(int row, String id, FieldData fieldData)
    {
        Hashtable fields = (Hashtable) _fieldData.elementAt(row);
        fields.put(id, fieldData);
    }

    /**
     * Read-only fields go to createReadOnlyField. Editable ones are chosen by type, and an unknown
     * type yields null. Number pickers and checkboxes are returned early with wrap-content width.
     * Drop-downs are returned early at full width. All other editable controls get full width from
     * the shared block at the end.
     */
    View createControlInternal(int type, boolean required, boolean editable, int size, EnumOption[] options, IntRange intRange, int[] XY)
    {

        View field = null;

        if (!editable)
            field = createReadOnlyField(type, XY, options);
        else
        {
            switch (type)
            {
                case PropertyType.PT_DATE:
                case PropertyType.PT_DATETIME:
                case PropertyType.PT_TIME:
                    field = createDateControl(type, size);
                    break;
                case PropertyType.PT_STRING:
                case PropertyType.PT_TEXT:
                case PropertyType.PT_EMAIL:
                    field = createTextControl(type, size);
                    break;
                case PropertyType.PT_INTEGER:
                case PropertyType.PT_DECIMAL:
                case PropertyType.PT_FLOAT:
                    // A range turns a numeric property into a NumberPicker bounded by Min and Max.
                    // Without one it becomes a filtered text box.
                    if (intRange != null)
                    {
                        field = createChoiceControl(type, null, intRange);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                        field.setLayoutParams(lp);
                        return field;
                    }
                    else
                        field = createNumericControl(type);
                    break;
                case PropertyType.PT_CHECKBOX:
                    field = createCheckBoxControl(type, false);
                    field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
                    return field;
                case PropertyType.PT_URL:
                case PropertyType.PT_PASSWORD:
                    field = createTextControl(type, size);
                    break;
                case PropertyType.PT_DROPDOWN:
                    field = createChoiceControl(type, options, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                    field.setLayoutParams(lp);
                    return field;
                case PropertyType.PT_HTML:
                    field = createHTMLControl(type);
                    break;
                default:
                    break;
            }

            // Reached only by date, text, URL, password, HTML and plain numeric fields; null is
            // left for unknown types.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

            if (field != null)
                field.setLayoutParams(lp);
        }

        return field;
    }

    /**
     * The key listener always allows a sign. It allows a decimal point only for DECIMAL and FLOAT,
     * so "-12.5" can be typed into a float field but an integer field rejects the '.'.
     */
    private View createNumericControl(int type)
    {
        View field;
        boolean sign = true;
        boolean decimal = false;

        switch (type)
        {
            case PropertyType.PT_DECIMAL:
            case PropertyType.PT_FLOAT:
                decimal = true;
                break;
        }

        field = new EditText(_activity);

        DigitsKeyListener dkl = new DigitsKeyListener(sign, decimal);
        ((EditText) field).setKeyListener(dkl);

        ((EditText) field).addTextChangedListener(txtChngLstnr);

        return field;
    }

    /**
     * Empty hook; it does nothing with the id or dialog.
     */
    public static void PrepareDialog(int id, Dialog dialog)
    {
    }

    /**
     * A NumberPicker gets no change listener here, so range edits do not mark the composite dirty.
     * A Spinner gets a fresh DataTag so that its first selection event, raised while it is
     * populated, is ignored.
     */
    private View createChoiceControl(int type, EnumOption[] options, IntRange intRange)
    {
        View field;

        if (intRange != null)
        {
            field = new NumberPicker(_activity);
            ((NumberPicker) field).setRange(intRange.Min, intRange.Max);
        }
        else
        {
            // Captured so that building the spinner cannot leave a previously clean composite
            // marked dirty.
            boolean was_dirty = isDirty();

            field = new Spinner(_activity);
            ArrayAdapter<EnumOption> adapter = new ArrayAdapter<EnumOption>(_activity, android.R.layout.simple_spinner_item, options);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) field).setAdapter(adapter);
            ((Spinner) field).setOnItemSelectedListener(ddlSlctnListnr);
            ((Spinner) field).setTag(new DataTag());

            DataTag tag = ((DataTag) ((Spinner) field).getTag());

            if (!was_dirty)
                setDirty(false);
        }

        return field;
    }

    /**
     * LinkMovementMethod makes links in the rendered HTML tappable; the text is filled in later by
     * setValueToControl.
     */
    protected View createHTMLControl(int type)
    {
        View field = new TextView(_activity);
        ((TextView) field).setMovementMethod(LinkMovementMethod.getInstance());
        return field;
    }

    /**
     * The LengthFilter caps input at maxSize characters. URL and EMAIL fields get neither the
     * single-line nor the multi-line settings, only the filter and the dirty listener.
     */
    private View createTextControl(int type, int maxSize)
    {
        View field = new EditText(_activity);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxSize);
        ((EditText) field).setFilters(filters);
        // Password text is mirrored into the view's tag on each change, because
        // getValueFromControl reads PT_PASSWORD values from the tag. The anonymous handler only
        // overrides onTextChanged, so the inherited afterTextChanged still marks the composite
        // dirty.
        if (PropertyType.PT_PASSWORD == type)
        {
            ((EditText) field).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            ((EditText) field).addTextChangedListener(new TxtChngedHandler()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String value = ((EditText) field).getText().toString();
                    ((EditText) field).setTag(value);
                    ((EditText) field).setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            });

        }
        else
        {
            if (PropertyType.PT_STRING == type)
            {
                ((EditText) field).setSingleLine(true);
                ((EditText) field).setMaxLines(ADDConstants.FieldSettings.PT_STRING_HT_LINES);
            }
            if (PropertyType.PT_TEXT == type)
            {
                ((EditText) field).setSingleLine(false);
                ((EditText) field).setMinLines(ADDConstants.FieldSettings.PT_TEXT_MIN_LINES);
                ((EditText) field).setMaxLines(ADDConstants.FieldSettings.PT_TEXT_MAX_LINES);
            }
            ((EditText) field).addTextChangedListener(txtChngLstnr);
        }
        return field;
    }

    /**
     * The button's String tag holds the value as epoch milliseconds, and "0" means no value.
     * getValueFromControl turns that tag into null or a formatted string.
     */
    private View createDateControl(int type, int maxsize)
    {
        final Button dateBttn = new Button(_activity);
        final ADDComposite composite = this;

        View.OnClickListener DateListener =
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // DATETIME and DATE buttons open the date widget; TIME buttons use the
                        // time widget. Both receive the button and this composite.
                        new DateWidgetData(_activity, dateBttn, composite);
                    }
                };
        View.OnClickListener TimeListener =
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        new TimeWidgetData(_activity, dateBttn, composite);

                    }
                };

        if (PropertyType.PT_DATETIME == type)
        {
            dateBttn.setText("Change Date Time");
            dateBttn.setTag(new Integer(0).toString());
            dateBttn.setOnClickListener(DateListener);
        }
        else if (PropertyType.PT_DATE == type)
        {
            dateBttn.setText("Change Date");
            dateBttn.setTag(new Integer(0).toString());
            dateBttn.setOnClickListener(DateListener);
        }
        else
        {
            dateBttn.setText("Change Time");
            dateBttn.setTag(new Integer(0).toString());
            dateBttn.setOnClickListener(TimeListener);
        }
        return dateBttn;
    }

    /**
     * The listener also fires on setChecked calls that change the state, so setValueToControl can
     * mark the composite dirty too.
     */
    private View createCheckBoxControl(int type, boolean readonly)
    {
        View field = new CheckBox(_activity);

        if (readonly)
            ((CheckBox) field).setEnabled(false);
        ((CheckBox) field).setOnCheckedChangeListener(chkboxSlectlstnr);

        return field;
    }

    /**
     * One instance is shared by every plain text and numeric field; only afterTextChanged acts,
     * setting the dirty flag.
     */
    final TxtChngedHandler txtChngLstnr = new TxtChngedHandler();

    class TxtChngedHandler implements TextWatcher
    {
        public void afterTextChanged(Editable s)
        {
            setDirty(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    final ddlSelectionListener ddlSlctnListnr = new ddlSelectionListener();

    /**
     * Relies on each spinner carrying a DataTag, as set in createChoiceControl. A spinner without
     * one would fail on the cast.
     */
    class ddlSelectionListener implements AdapterView.OnItemSelectedListener
    {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            DataTag tag = (DataTag) ((Spinner) parent).getTag();
            boolean isControlInst = tag.get_isInstantiated();

            // The first selection comes from populating the spinner, not from the user.
            if (isControlInst)
                tag.set_isInstantiated(false);
            else
                setDirty(true);
        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    final checkboxSelectListener chkboxSlectlstnr = new checkboxSelectListener();

    class checkboxSelectListener implements CompoundButton.OnCheckedChangeListener
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            setDirty(true);
        }
    }

    /**
     * Starts true and is cleared by the first selection event, so later selections count as user
     * edits.
     */
    class DataTag
    {
        private boolean _isInstantiated;

        DataTag()
        {
            _isInstantiated = true;
        }

        boolean get_isInstantiated()
        {
            return _isInstantiated;
        }

        void set_isInstantiated(boolean isInstantiated)
        {
            this._isInstantiated = isInstantiated;
        }
    }


    /**
     * Loads the bundled "user1.jpg" and scales it to Constants.Image.dimX by dimY dp converted to
     * pixels. For example, a 200x100 bitmap with a 100x100 px target scales by 0.5 horizontally
     * and 1.0 vertically. On any failure the trace is printed and an empty ImageView is returned.
     */
    private View createImageControl(int type, int[] XY)
    {
        ImageView imgView = new ImageView(_activity);

        try
        {
            Bitmap bmp = (Bitmap) Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("user1.jpg");
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int newWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(Constants.Image.dimX);
            int newHeight = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(Constants.Image.dimY);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

            imgView.setImageBitmap(bmp);
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setMaxHeight(newHeight);
            imgView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0.0f);
            imgView.setLayoutParams(lpimg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return imgView;
    }

    /**
     * Checkboxes are shown disabled and attachment types as images. Every other type becomes a
     * TextView. Options are stored in that TextView's tag, so setValueToControl can show a
     * drop-down value by its label.
     */
    protected View createReadOnlyField(int type, int[] XY, EnumOption[] options)
    {
        View view;

        switch (type)
        {
            case PropertyType.PT_CHECKBOX:
                view = createCheckBoxControl(type, true);
                break;
            case PropertyType.PT_INLINEATTACHMENTURL:
            case PropertyType.PT_ICONATTACHMENTURL:
            case PropertyType.PT_FSATTACHMENT:
                view = createImageControl(type, XY);
                break;
            default:
                view = new TextView(_activity);
                if (options != null)
                {
                    ((TextView) view).setTag(options);
                }
                break;
        }
        return view;
    }

    /**
     * Returns null when the row has no such field. For fields backed by a control the live control
     * is read; otherwise the stored string is returned.
     */
    public String getValue(int row, String prop)
    {
        Hashtable fields = (Hashtable) _fieldData.elementAt(row);
        FieldData fieldData = (FieldData) fields.get(prop);
        if (fieldData == null)
            return null;

        return fieldData.useUIField && fieldData.field != null ?
                getValueFromControl(fieldData.type, fieldData.field) : fieldData.data;
    }

    /**
     * The property must already exist in the row. The control is always updated when present. The
     * stored string changes only for fields not backed by the UI, so for UI-backed fields the
     * control alone holds the value.
     */
    public void setValue(int row, String prop, String data)
    {
        Hashtable fields = (Hashtable) _fieldData.elementAt(row);
        FieldData fieldData = (FieldData) fields.get(prop);

        if (fieldData.field != null)
        {
            setValueToControl(fieldData.type, fieldData.field, data);
        }

        if (!fieldData.useUIField)
        {
            fieldData.data = data;
        }
    }

    /**
     * Decodes the bytes and shows them in the field's ImageView. Missing bytes, a missing field or
     * undecodable data are caught and only printed.
     */
    public void setValue(int row, String fldUId, byte[] bytecodes)
    {
        try
        {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytecodes, 0, bytecodes.length);
            Hashtable fields = (Hashtable) _fieldData.elementAt(row);
            FieldData fieldData = (FieldData) fields.get(fldUId);
            ((ImageView) fieldData.field).setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Only looks up and returns the field's view; it removes nothing.
     */
    protected View FieldToRemove(int row, String fldUId, String parentFldUId)
    {
        // Get the Control from Hashtable
        Hashtable fields = (Hashtable) _fieldData.elementAt(row);
        FieldData fieldData = (FieldData) fields.get(fldUId);

        return fieldData.field;
    }

    /**
     * Returns the control's value as a string, or null for types with no readable value, such as
     * HTML and attachments.
     */
    private String getValueFromControl(int type, View field)
    {
        String s;

        switch (type)
        {
            case PropertyType.PT_INTEGER:
            case PropertyType.PT_DECIMAL:
            case PropertyType.PT_FLOAT:
                // a range constraint gives these types a NumberPicker instead of a text box
                s = field instanceof NumberPicker ? Integer.toString(((NumberPicker) field).getCurrent()) : ((EditText) field).getText().toString();
                break;
            case PropertyType.PT_STRING:
            case PropertyType.PT_TEXT:
            case PropertyType.PT_EMAIL:
            case PropertyType.PT_URL:
                s = ((EditText) field).getText().toString();
                break;
            case PropertyType.PT_DROPDOWN:
                // Returns the selected option's numeric value as a decimal string, not its label.
                Spinner ddl = (Spinner) field;
                EnumOption option = (EnumOption) ddl.getSelectedItem();
                s = Integer.toString(option.getValue());
                break;
            case PropertyType.PT_DATETIME:
            case PropertyType.PT_DATE:
            case PropertyType.PT_TIME:
                // A tag of "0" means no date was chosen, so the value is null. With useCtxTZ set
                // to "true" the ticks are formatted in the default zone without "Noon". Otherwise
                // they are first shifted by the zone offset via ConvertToUTC, with "Noon" enabled.
                if (Long.parseLong((String) ((Button) field).getTag()) == 0)
                    s = null;
                else
                    if (_composite.getCDValue("useCtxTZ").equals("true"))
                        s = DateTimeToString((String) ((Button) field).getTag(), type, false);
                    else
                        s = ConvertToUTC((String) ((Button) field).getTag(), type, true);

                break;

            case PropertyType.PT_CHECKBOX:
                // Checked maps to "1" and unchecked to "0", matching what setValueToControl
                // accepts.
                s = ((CheckBox) field).isChecked() ? "1" : "0";
                break;

            case PropertyType.PT_PASSWORD:
                s = (String) ((EditText) field).getTag();
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    /**
     * Populates the control with the given value.
     * @param type
     * @param field
     * @param value  value to show
     */
    private void setValueToControl(int type, View field, String value)
    {
        String oldValue = value;
        // Date values arrive as epoch-millisecond strings. Null or empty leaves the control
        // untouched. Otherwise value becomes display text while oldValue keeps the ticks for the
        // button's tag.
        if ((type == PropertyType.PT_DATETIME) || (type == PropertyType.PT_DATE) || (type == PropertyType.PT_TIME))
        {
            if ((oldValue == null) || oldValue.equals(""))
                return;

            // Shown as the date pickers show the tag, in the default zone; only what
            // getValueFromControl returns depends on useCtxTZ.
            if (_composite.getCDValue("useCtxTZ").equals("true"))
                value = DateTimeToString(oldValue, type, true);
            else
                value = DateTimeToString(value, type, true);
        }

        // Order of the instanceof tests matters: CheckBox is a Button subclass, and Button and
        // EditText are TextView subclasses, so the more specific types are checked first.
        if (field instanceof NumberPicker)
            ((NumberPicker) field).setCurrent(value == null || value.length() == 0 ? 0 : Integer.parseInt(value));
        else if (field instanceof CheckBox)
        {
            // Only "1" or "true" check the box; null or any other string, including "0", unchecks
            // it.
            if (value == null || !(value.equals("1") || value.equals("true")))
            {
                value = "false";
            }
            else
                value = "true";

            boolean checked = Boolean.parseBoolean(value);
            ((CheckBox) field).setChecked(checked);
        }
        else
            if ((field instanceof Button))
            {
                if (!value.equalsIgnoreCase("0") || (value != null))
                    ((Button) field).setText(value);

                ((Button) field).setTag(oldValue == null ? "0" : oldValue);
            }
            else
                if ((field instanceof Spinner))
                {
                    // A null value selects option value 0. The first option whose value matches is
                    // selected, and if none matches the current selection is kept.
                    Spinner ddl = (Spinner) field;

                    int selVal;
                    if (value == null)
                        selVal = 0;
                    else
                        selVal = Integer.parseInt(value);

                    int size = ddl.getCount();

                    for (int i = 0; i < size; i++)
                    {
                        EnumOption option = (EnumOption) ddl.getItemAtPosition(i);
                        if (option.getValue() == selVal)
                        {
                            ddl.setSelection(i);
                            break;
                        }
                    }
                }
                else
                    if ((field instanceof ImageView))
                    {
                        // Images are set through the byte[] overload of setValue.
                    }
                    else
                        if ((field instanceof EditText))
                        {
                            // For passwords only the masking is applied; the text itself is not
                            // written into the box.
                            if (type == PropertyType.PT_PASSWORD)
                            {
                                ((EditText) field).setTransformationMethod(PasswordTransformationMethod.getInstance());
                            }
                            else
                            {
                                ((EditText) field).setText(value);
                            }
                        }
                        else
                            if ((field instanceof TextView))
                            {
                                // The value is replaced by the matching option's label. Because
                                // the type is not PASSWORD, URL or HTML, the last branch below
                                // writes the label again with the styling.
                                if (type == PropertyType.PT_DROPDOWN)
                                {
                                    int selVal = 0;
                                    if ((value != null) && (value.length() > 0))
                                        selVal = Integer.parseInt(value);

                                    EnumOption[] options = (EnumOption[]) field.getTag();
                                    for (int i = 0; options != null && i < options.length; i++)
                                    {
                                        EnumOption option = options[i];
                                        if (option.getValue() == selVal)
                                        {
                                            value = option.toString();
                                            break;
                                        }
                                    }
                                    ((TextView) field).setText(value);
                                }

                                if (type == PropertyType.PT_PASSWORD)
                                {
                                    ((TextView) field).setText("****");
                                }
                                else
                                    if (PropertyType.PT_URL == type)
                                    {
                                        // The value is HTML-escaped and used as both the href and
                                        // the visible text of a single link; a null value becomes
                                        // the text "null".
                                        String link = TextUtils.htmlEncode(String.valueOf(value));
                                        String source = "<a href=\"" + link + "\">" + link + "</a>";
                                        ((TextView) field).setText(Html.fromHtml(source));
                                        ((TextView) field).setMovementMethod(LinkMovementMethod.getInstance());

                                    }
                                    else
                                        if (type == PropertyType.PT_HTML)
                                        {
                                            ((TextView) field).setText(Html.fromHtml(String.valueOf(value)));
                                        }
                                        else
                                        {
                                            ((TextView) field).setText(value); // String value for most fields.
                                            // Multi-line text is left plain. Other read-only
                                            // values are shown blue and italic with a trailing
                                            // space, and null shows as a single space.
                                            if (type != PropertyType.PT_TEXT)
                                            {
                                                ((TextView) field).setTextColor(Color.rgb(51, 102, 153));
                                                ((TextView) field).setTypeface(((TextView) field).getTypeface(), Typeface.ITALIC);
                                                String s = value == null ? "" : value;
                                                ((TextView) field).setText((new StringBuilder(String.valueOf(s))).append(" ").toString());
                                            }
                                        }
                            }
    }

    /**
     * Same as the three-argument form with "Noon" substitution off.
     */
    public static String ConvertToUTC(String Value, int type)
    {
        return ConvertToUTC(Value, type, false);
    }

    /**
     * Subtracts the default zone's offset at that instant and formats the result in the default
     * zone. For example, with an offset of +7200000 ms, "1000000000" becomes 992800000 before
     * formatting.
     */
    public static String ConvertToUTC(String Value, int type, boolean showNoon)
    {
        TimeZone tzLocal;

        tzLocal = TimeZone.getDefault();
        int offSetFromGMT = tzLocal.getOffset(Long.parseLong(Value));
        Long UTCTime_Long = Long.parseLong(Value) - offSetFromGMT;
        return DateTimeToString(UTCTime_Long.toString(), type, showNoon);
    }

    /**
     * The inverse shift of ConvertToUTC: the zone offset is added instead of subtracted before
     * formatting.
     */
    public String ConvertUTCToLocal(String Value, int type, boolean showNoon)
    {
        TimeZone tzLocal = TimeZone.getDefault();
        int offSetFromGMT = tzLocal.getOffset(Long.parseLong(Value));
        Long LocalTime_Long = Long.parseLong(Value) + offSetFromGMT;
        return DateTimeToString(LocalTime_Long.toString(), type, showNoon);

    }

    // Whether any field value has been changed.
    protected boolean dirty;

    /**
     * Ids match those given to setId in addAction, so a button with an icon is removed together
     * with its frame. Nothing happens if the action panel was never created.
     */
    public void removeAction(int actionId)
    {
        if (_actionPanel != null)
        {
            // An id of -1 removes all actions.
            if (actionId == -1)
                _actionPanel.removeAll();
            else if(_actionPanel.getFieldManager().findViewById(actionId) != null)
            {
                _actionPanel.getFieldManager().removeView(_actionPanel.getFieldManager().findViewById(actionId));
            }
        }
    }

    /**
     * The width and font size come from GetButtonSpecifications, and the button is tinted by
     * multiplying its background with the colour filter. With an icon, the button and icon are
     * layered in a FrameLayout; the icon is added last, so it draws over the button's left
     * padding.
     */
    public void addAction(String name, int id, int index, String imageURL)
    {
        int[] Specifications = GetButtonSpecifications();

        int buttonWidth = Specifications[0];
        int fontSize = Specifications[1];
        ImageView iv = null;

        if (imageURL != null && imageURL.length() > 0)
        {
            iv = new ImageView(_activity);
            iv.setImageResource(ADDUtil.getResource(imageURL));
            iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        Button bf = new Button(_activity);
        bf.setText(name);
        bf.setTag(Integer.valueOf(id));
        bf.setOnClickListener(_bch);
        bf.setWidth(buttonWidth);
        bf.setTextSize(fontSize);
        bf.getBackground().setColorFilter(0xFF0C4F99,PorterDuff.Mode.MULTIPLY);
        bf.setTextColor(Color.WHITE);
        // Insert the action button into the action panel at the index,
        // limited to the current number of children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        int childCount = _actionPanel.getFieldManager().getChildCount();
        int addAtIndex;
        // Clamps only the upper end; for example, 3 existing children and index 7 give 3, which
        // appends.
        if (index > childCount)
            addAtIndex = childCount;
        else
            addAtIndex = index;
        if (iv == null)
        {
            bf.setId(id);
            bf.setLayoutParams(lp);
            _actionPanel.getFieldManager().addView(bf, addAtIndex);
        }
        else
        {
            // The frame takes the id, so findViewById and removeAction act on the whole frame.
            // Padding is 30 dp on the frame, 60 dp on the button's left for the icon, and 15 dp on
            // the icon.
            FrameLayout l = new FrameLayout(_activity);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            l.setId(id);
            l.setLayoutParams(flp);
            int padding = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(30);
            l.setPadding(padding, 0, padding, 0);
            bf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bf.setPadding(padding * 2, 0, 0, 0);
            bf.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            iv.setPadding(padding / 2, 0, 0, 0);
            l.addView(bf);
            l.addView(iv);
            _actionPanel.getFieldManager().addView(l, addAtIndex);
        }
    }

    /**
     * Always appends, with left-aligned text and no tint. Unlike the four-argument form it sets no
     * layout params here.
     */
    public void addAction(String name, int id)
    {

        int[] Specifications = GetButtonSpecifications();

        int buttonWidth = Specifications[0];
        int fontSize = Specifications[1];
        Button bf = new Button(_activity);
        bf.setText(name);
        bf.setId(id);
        bf.setTag(Integer.valueOf(id));
        bf.setOnClickListener(_bch);
        bf.setWidth(buttonWidth);
        bf.setTextSize(fontSize);        
        bf.setGravity(Gravity.LEFT);
        _actionPanel.getFieldManager().addView(bf);
    }


    /**
     * Resizes plain action buttons to a share of the screen width: 80% for rotations 0 and 90, and
     * 60% otherwise, so 480 px at rotation 0 gives 384. Any exception, such as a missing action
     * panel, is swallowed.
     */
    public void redrawActions()
    {
        try
        {
            ViewGroup actionfm = _actionPanel.getFieldManager();

            Display display = _activity.getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int pixels = 0;
            switch (display.getOrientation())
            {
                case Surface.ROTATION_0:
                    pixels = (int) (screenWidth * 0.8);
                    break;
                case Surface.ROTATION_90:
                    pixels = (int) (screenWidth * 0.8);
                    break;
                default:
                    pixels = (int) (screenWidth * 0.6);
                    break;
            }

            for (int i = 0; i < actionfm.getChildCount(); i++)
            {
                // an action with an icon is a FrameLayout that keeps its own full width
                if (!(actionfm.getChildAt(i) instanceof Button))
                    continue;
                Button b = (Button) actionfm.getChildAt(i);
                // Buttons without layout params keep their size, and a zero width leaves every
                // button unchanged.
                if ((b.getLayoutParams() != null) && (pixels > 0))
                {
                    b.getLayoutParams().width = pixels;

                    b.setGravity(Gravity.CENTER);
                    ((LinearLayout) b.getParent()).setGravity(Gravity.CENTER);
                }
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns {width in pixels, font size}. Up to two actions use the ButtonWidth (converted from
     * dp) and FontSize settings. More actions use a fraction of the screen width, with the font
     * shrinking by one per extra action; for example, 5 actions give BUTTON_FONTSIZE - 3.
     */
    public int[] GetButtonSpecifications()
    {
        int[] Specifications = new int[2];
        int actionsCount = _composite.getActionsCount();

        if (actionsCount <= 2)
        {
            Specifications[0] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_composite.getCDValue("ButtonWidth", ADDConstants.FieldSettings.BUTTON_WIDTH));
            Specifications[1] = _composite.getCDValue("FontSize", ADDConstants.FieldSettings.BUTTON_FONTSIZE);
        }
        else
        {
            Display display = _activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            Specifications[0] = (int) (width * ADDConstants.FieldSettings.Button.WIDTH_REDUCTION_FACTOR);
            Specifications[1] = ADDConstants.FieldSettings.BUTTON_FONTSIZE - (actionsCount - 2);

        }

        return Specifications;
    }

    /**
     * Null or zero ticks return "0"; DATETIME joins the date and time parts with a space. Other
     * types, and strings that fail to parse, come back unchanged, except that null becomes "0".
     */
    public static String GetDateTimeValue(String dateTicks, int type, boolean showNoon)
    {
        try
        {
            if (dateTicks == null)
            {
                dateTicks = "0";
            }
            if (Long.parseLong(dateTicks) == 0)
                dateTicks = "0";
            else
            {
                Date date = new Date(Long.parseLong(dateTicks));
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
                SimpleDateFormat timeFormat = new SimpleDateFormat(TIMEFORMAT);

                if (date != null)
                {
                    String strDatePart = dateFormat.format(date);
                    String strTimePart = timeFormat.format(date);

                    if (showNoon && strTimePart.equalsIgnoreCase("12:00 PM"))
                        strTimePart = "Noon";

                    if (type == PropertyType.PT_DATE)
                        dateTicks = strDatePart;
                    else
                        if (type == PropertyType.PT_TIME)
                            dateTicks = strTimePart;
                        else
                            if (type == PropertyType.PT_DATETIME)
                                dateTicks = strDatePart + " " + strTimePart;
                            else
                                date.toString();
                }

            }
        }
        catch (Exception ex)
        {
        }
        return dateTicks;
    }

    /**
     * Matches GetDateTimeValue except that zero or null ticks give an empty string and DATETIME
     * parts are joined with ", ". With showNoon set, a time of exactly "12:00 PM" is shown as
     * "Noon".
     */
    public static String DateTimeToString(String dateTicks, int type, boolean showNoon)
    {
        try
        {
            if (dateTicks == null)
            {
                dateTicks = "0";
            }
            if (Long.parseLong(dateTicks) == 0)
                dateTicks = "";
            else
            {
                Date date = new Date(Long.parseLong(dateTicks));

                SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
                SimpleDateFormat timeFormat = new SimpleDateFormat(TIMEFORMAT);

                if (date != null)
                {
                    String strDatePart = dateFormat.format(date);
                    String strTimePart = timeFormat.format(date);

                    if (showNoon && strTimePart.equalsIgnoreCase("12:00 PM"))
                        strTimePart = "Noon";

                    if (type == PropertyType.PT_DATE)
                        dateTicks = strDatePart;
                    else
                        if (type == PropertyType.PT_TIME)
                            dateTicks = strTimePart;
                        else
                            if (type == PropertyType.PT_DATETIME)
                                dateTicks = strDatePart + ", " + strTimePart;
                            else
                                date.toString();
                }
            }
        }
        catch (Exception ex)
        {
        }
        return dateTicks;
    }

    /**
     * Single-key access by field id, left to subclasses to map onto rows.
     */
    public abstract String getValue(String fldUId);

    public abstract void setValue(String fldUId, String value);
}
