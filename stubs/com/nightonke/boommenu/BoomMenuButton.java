// Stand-in for the boom-menu library, which no registry serves: a button that opens a list of its
// entries (icon, word, colour) and runs the chosen one.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends Button {
    private final List<Builder> builders = new ArrayList<>();

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Menu");
        setOnClickListener(v -> boom());
    }

    public static class Builder {
        Drawable image;
        String text;
        Runnable listener;
        int normalColor = 0xFF607D8B;

        public Builder image(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder listener(Runnable listener) {
            this.listener = listener;
            return this;
        }

        public Builder normalColor(int color) {
            normalColor = color;
            return this;
        }
    }

    public void addBuilder(Builder builder) {
        builders.add(builder);
    }

    public Builder getBuilder(int index) {
        return builders.get(index);
    }

    public void clearBuilders() {
        builders.clear();
    }

    // The list shows the entries in one column, whatever the placement.
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    /**
     * The body is empty here, so the dot layout is ignored, whereas in the library this value sets
     * how the dots are drawn on the button.
     */
    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    /**
     * This stub shows a plain list dialog of the entries, whereas the library animates the boom
     * buttons out from the menu button.
     */
    public void boom() {
        ArrayAdapter<Builder> adapter = new ArrayAdapter<Builder>(getContext(), android.R.layout.simple_list_item_1, builders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Builder builder = getItem(position);
                view.setText(builder.text);
                view.setCompoundDrawablesWithIntrinsicBounds(builder.image, null, null, null);
                view.setBackgroundColor(builder.normalColor);
                view.setTextColor(0xFFFFFFFF);
                return view;
            }
        };
        new AlertDialog.Builder(getContext()).setAdapter(adapter, (dialog, which) -> builders.get(which).listener.run()).show();
    }
}
