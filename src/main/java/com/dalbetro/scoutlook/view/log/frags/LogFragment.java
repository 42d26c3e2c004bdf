package com.dalbetro.scoutlook.view.log.frags;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;

import java.util.List;

public class LogFragment extends Fragment {


    public SLInputSpinner weaponsSpinner, methodSpinner;

    protected AnimalDataInterface animalDataInterface;
    protected boolean editable;
    protected Animal animal;
    protected Log log;

    protected String type;

    protected List<Attribute> huntingTools;
    protected List<Attribute> methods;


    protected LinearLayout harvestedAnimalLayout, harvestedContainer;


    public void getAnimalData() {
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
    }


    public void setAnimal(Animal _animal) {
        animal = _animal;

    }

    protected void loadHarvestedAnimalLayout() {
        if (harvestedContainer == null) {
            return;
        }

        weaponsSpinner = (SLInputSpinner) harvestedContainer.findViewById(R.id.weapon_spinner);
        methodSpinner = (SLInputSpinner) harvestedContainer.findViewById(R.id.method_spinner);

        if (huntingTools != null) {
            if (weaponsSpinner != null) {
                weaponsSpinner.setEntries(huntingTools);
            }
        }

        if (methods != null) {
            if (methodSpinner != null) {
                methodSpinner.setEntries(methods);
            }
        }

        if (!editable) {
            if (weaponsSpinner != null)
                if (log.getLog_meta() != null) {
                    weaponsSpinner.setSelectedItem(Attribute.attribute(animal, "hunting_tool", log.getLog_meta().hunting_tool));
                }
            if (methodSpinner != null)
                if (log.getLog_meta() != null) {
                    methodSpinner.setSelectedItem(Attribute.attribute(animal, "method", log.getLog_meta().method));
                }
        } else {
            setHuntingToolAndMethod();
        }
        if (weaponsSpinner != null) {
            weaponsSpinner.setEditable(editable);
        }
        if (methodSpinner != null) {
            methodSpinner.setEditable(editable);
        }

        Context context = SLApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("CREATE_LOG_ACTIVITY", Context.MODE_PRIVATE);
        Animal _animal = Animal.find(Animal.class, preferences.getLong("animal_id", 0));
        if (_animal != null) {
            if (weaponsSpinner != null) {
                weaponsSpinner.setSelectedItem(Attribute.attribute(_animal, "hunting_tool", preferences.getString("hunting_tool", "")));
            }
            if (methodSpinner != null) {
                methodSpinner.setSelectedItem(Attribute.attribute(_animal, "method", preferences.getString("method", "")));
            }
        }

    }

    private void setHuntingToolAndMethod() {


        if (log != null && editable) {
            if (weaponsSpinner != null)
                if (log.getLog_meta() != null) {
                    weaponsSpinner.setSelectedItem(Attribute.attribute(animal, "hunting_tool", log.getLog_meta().hunting_tool));
                }
            if (methodSpinner != null)
                if (log.getLog_meta() != null) {
                    methodSpinner.setSelectedItem(Attribute.attribute(animal, "method", log.getLog_meta().method));
                }
        }
    }


    public void setHarvestedContainer(LinearLayout _harvestedContainer) {

        harvestedContainer = _harvestedContainer;
        loadHarvestedAnimalLayout();

    }


    public void setType(String _type) {
        type = _type;
    }


    public String getHuntingTool() {
        if (weaponsSpinner != null) {
            return weaponsSpinner.getText();
        }
        return "";
    }

    public String getMethod() {
        if (methodSpinner != null) {
            return methodSpinner.getText();
        }
        return "";
    }

    public void setHuntingTools(List<Attribute> _huntingTools) {
        huntingTools = _huntingTools;
        if (weaponsSpinner != null) {
            weaponsSpinner.setEntries(huntingTools);
        }
        setHuntingToolAndMethod();

    }

    public void setMethods(List<Attribute> _methods) {
        methods = _methods;
        if (methodSpinner != null) {
            methodSpinner.setEntries(methods);
        }
        setHuntingToolAndMethod();
    }

    public void showContainer(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideContainer(View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

}
