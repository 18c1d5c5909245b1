/*
 * Collects input views, attaches Saripaar validation rules to them and turns their current values
 * into one JSONObject. Each registered view maps to a Field that gives its JSON key and, for array
 * fields, the array name and slot. createForm finds views by reflection over fields annotated with
 * FieldName and uses the annotation's name as both view tag and key. toJSONObject reads each view
 * according to its widget type. It stores the value directly, as an array element, or as a
 * property of an object inside an array.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.Validator;
import com.satsuware.usefulviews.LabelledSpinner;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Form {
  private final Validator validator;
  private final HashMap<View, Field> fields = new HashMap<>();

  /**
   * staticIds supplies the field declarations and ids is the instance they are read from.
   * getFields sees only public fields, and each annotated one must hold a View or the cast throws.
   */
  public static Form createForm(Class staticIds, Object ids, Validator.ValidationListener listener, Context context) {
    Form form = new Form(context, listener);
    for (java.lang.reflect.Field field : staticIds.getFields()) {
      Annotation varAnnot = field.getAnnotation(FieldName.class);
      if (varAnnot != null) {
        try {
          View view = (View) field.get(ids);
          view.setTag(((FieldName) varAnnot).name());
          form.register(view);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
    return form;
  }

  public Form(Context context, Validator.ValidationListener listener) {
    this.validator = new Validator(context);
    validator.setValidationListener(listener);
    validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
    validator.registerAdapter(RichTextEditor.class, new RichTextEditorValidationAdapter());
  }

  /**
   * This constructor leaves the listener and adapters as the given validator already has them.
   */
  public Form(Context context, Validator validator) {
    this.validator = validator;
  }

  public void register(View view) {
    register(view, (QuickRule) null);
  }
  public void register(View view, QuickRule rule) {
    // The view's String tag serves as its JSON key; any other tag, or none, is rejected.
    if (view.getTag() instanceof String) {
      register(view, rule, (String)view.getTag());
    } else {
      throw new IllegalArgumentException("view must have a tag of type string");
    }
  }
  public void register(View view, QuickRule rule, String name) {
    register(view, rule, name, Field.TYPE_SINGLE, -1);
  }

  public void register(View view, QuickRule rule, String name, int type, int index) {
    // Passing name as arrayName keeps isComplexArray false, so TYPE_ARRAY here yields a plain
    // array of values.
    register(view, new Field(rule, name, type, name, index));
  }

  public void register(View view, QuickRule rule, String name, String arrayName, int index) {
    register(view, new Field(rule, name, Field.TYPE_ARRAY, arrayName, index));
  }

  public void register(View view, Field field) {
    // Views without a rule are still serialized but not validated. Registering the same view again
    // replaces its Field in the map.
    if (field.rule != null) {
      validator.put(view, field.rule);
    }
    fields.put(view, field);
  }

  public void unRegister(View view) {
    validator.removeRules(view);
    this.fields.remove(view);
  }

  public void validate() {
    this.validator.validate();
  }

  public Validator getValidator() {
    return validator;
  }

  public JSONObject toJSONObject() {
    JSONObject jsonObject = new JSONObject();
    try {
      // HashMap order is unspecified, but each value goes to a fixed key or index, so the result
      // does not depend on it.
      for (View view : fields.keySet()) {
        Field field = fields.get(view);
        Object value;

        // Switch is a TextView subclass, so it must be tested first or it would yield its label
        // text.
        if (view instanceof Switch) {
          value = ((Switch) view).isChecked();
        } else if (view instanceof TextView) {
          value = ((TextView) view).getText().toString();
        } else if (view instanceof LabelledSpinner) {
          value = ((LabelledSpinner) view).getSpinner().getSelectedItem();
        } else if (view instanceof Spinner) {
          value = ((Spinner) view).getSelectedItem();
        } else if (view instanceof RichTextEditor) {
          value = ((RichTextEditor) view).getText();
        } else if (view instanceof RecyclerView) {
          ChipDisplayAdapter adapter = (ChipDisplayAdapter) ((RecyclerView) view).getAdapter();
          if(adapter == null) {
            value = null;
          } else {
            value = new JSONArray(adapter.getList());
          }
        }else {
          value = view.getTag();
        }

        if (field.type == Field.TYPE_SINGLE) {
          jsonObject.put(field.name, value);
        } else if (field.isComplexArray) {
          if (jsonObject.has(field.arrayName)) {
            JSONArray arr = (JSONArray) jsonObject.get(field.arrayName);
            // isNull is true for slots that are padded or out of range, so the first field at an
            // index creates the object.
            if (!arr.isNull(field.index)) {
              ((JSONObject)arr.get(field.index)).put(field.name, value);
            } else {
              JSONObject objectValue = new JSONObject();
              objectValue.put(field.name, value);
              arr.put(field.index, objectValue);
            }
          } else {
            JSONArray arr = new JSONArray();
            JSONObject objectValue = new JSONObject();
            objectValue.put(field.name, value);
            arr.put(field.index, objectValue);
            jsonObject.put(field.arrayName, arr);
          }
        } else {
          // Simple arrays store the value itself at index, and JSONArray pads earlier slots with
          // null.
          if (jsonObject.has(field.arrayName)) {
            ((JSONArray) jsonObject.get(field.arrayName)).put(field.index, value);
          } else {
            JSONArray arr = new JSONArray();
            arr.put(field.index, value);
            jsonObject.put(field.arrayName, arr);
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Could not convert form fields", e);
    }

    return jsonObject;
  }

  @Retention(RetentionPolicy.RUNTIME)
  public @interface FieldName {
    String name();
  }

  public static class Field {
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_ARRAY = 1;

    private final QuickRule rule;
    private final String name;
    private final int type;
    private final String arrayName;
    private final int index;

    /**
     * True when arrayName differs from name, which means the value is one property of an object in
     * the array.
     */
    private final boolean isComplexArray;

    public Field(QuickRule rule, String name) {
      this(rule, name, TYPE_SINGLE, null, -1);
    }

    public Field(QuickRule rule, String name, int type, String arrayName, int index) {
      this.rule = rule;
      this.name = name;
      this.type = type;
      this.arrayName = arrayName;
      this.isComplexArray = arrayName != null && !arrayName.equals(name);
      this.index = index;
    }

    @Override
    public String toString() {
      return arrayName + ">" + name + ">" + index;
    }
  }
}
