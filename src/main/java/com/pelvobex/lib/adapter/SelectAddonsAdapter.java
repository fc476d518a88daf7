/*
 * Shows a list of add-on items as rows with a checkbox, a quantity stepper and, for greeting
 * cards, an occasion spinner. Each check, uncheck, step or occasion choice is written back into
 * the row's AddOnItem and announced on mBus as an UpdateSelectedAddonsQuantityEvent, and the list
 * is then redrawn so every row re-reads the shared flags. Callers supply the items and the
 * greeting card group through setValues, and can set an adapter-wide quantity limit flag and a
 * remembered occasion name, which onBindViewHolder reads on each bind. The occasion spinner is
 * filled from the group's items through SpinnerWithTitleAdapter.
 */
package com.pelvobex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.productdetails.AddOnItem;
import com.pelvobex.lib.model.productdetails.Group;
import com.pelvobex.lib.model.productdetails.Item;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAddonsAdapter extends AbsRecyclerViewBaseAdapter<AddOnItem> {
    /**
     * Kept only so a checkbox change can post notifyDataSetChanged to the view's message queue.
     * The refresh then runs after the check-change callback returns rather than inside it.
     */
    private final RecyclerView rv_product_add_ons;
    /**
     * Both colors are resolved once at construction. Gray marks a disabled stepper button and the
     * primary tint marks an enabled one.
     */
    private final int lightGrayColor;
    private final int primaryTintColor;
    /**
     * Adapter-wide limit set by the caller. While it is true, unchecked rows cannot be checked and
     * no row's increase button works.
     */
    private boolean isMaxQuantityReached = false;
    private Group greetingCardGroup;
    /**
     * Name of the last chosen greeting card occasion. It preselects the spinner when that is
     * rebuilt, is replaced on each spinner choice and is reset when the greeting card row is
     * unchecked.
     */
    private String preGreetingCardOccasion = "";

    public SelectAddonsAdapter(final Context context, final RecyclerView rv_product_add_ons) {
        super(context);
        this.rv_product_add_ons = rv_product_add_ons;
        this.lightGrayColor = ResHelper.getColor(R.color.light_gray_text_order_history);
        this.primaryTintColor = ResHelper.getColor(R.color.primaryTintColor);
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    /**
     * The group is read whenever a greeting card row is bound as selected or is checked, so it
     * must be set before that happens.
     */
    public void setValues(List<AddOnItem> items, Group greetingCardGroup) {
        setList(items);
        this.greetingCardGroup = greetingCardGroup;
    }

    /**
     * No rows are refreshed here; the new limit shows on the next bind.
     */
    public void setMaxQuantityReached(boolean isMaxQuantityReached) {
        this.isMaxQuantityReached = isMaxQuantityReached;
    }

    public void setPreGreetingCardOccasion(String preGreetingCardOccasion) {
        this.preGreetingCardOccasion = preGreetingCardOccasion;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View addOnView = mInflater.inflate(R.layout.select_add_ons_row_layout, parent, false);
        return new SelectAddOnViewHolder(addOnView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int pos) {
        // Any exception while binding, such as a null product type, is only logged. The row is
        // then left partly bound.
        try {
            if (viewHolder instanceof SelectAddOnViewHolder) {
                final SelectAddOnViewHolder selectAddOnViewHolder = ((SelectAddOnViewHolder) viewHolder);
                final AddOnItem addOnItem = getItem(pos);
                // The product type is compared without regard to case. Greeting card rows show a
                // fixed string title instead of the item's name.
                if (addOnItem.getProductType().equalsIgnoreCase("greetingCard")) {
                    selectAddOnViewHolder.tv_add_on_title.setText(ResHelper.getStringByResId(R.string.greeting_card));
                } else {
                    selectAddOnViewHolder.tv_add_on_title.setText(addOnItem.getName());
                }
                // When the price is null, the price text is cleared.
                if (addOnItem.getPrice() != null) {
                    // The text returned by roundOffToTwoDecimal is prefixed with "+ $".
                    String addOnPrice = AppUtil.roundOffToTwoDecimal(addOnItem.getPrice());
                    selectAddOnViewHolder.tv_add_on_price.setText("+ $" + addOnPrice);
                } else {
                    selectAddOnViewHolder.tv_add_on_price.setText("");
                }
                // Only the first image is used. An empty image list loads no image.
                if (!addOnItem.getImages().isEmpty() && addOnItem.getImages().get(0).getUrl() != null) {
                    // A URL that does not contain the Shopify CDN host is flagged as non-Shopify
                    // when formatImageURL builds the final URL.
                    boolean isNonShopifyImage = !addOnItem.getImages().get(0).getUrl().contains("cdn.shopify.com");
                    String imageUrlPlaceholder = AppUtil.formatImageURL(addOnItem.getImages().get(0).getUrl(),
                            addOnItem.getImages().get(0).getPresetType(), isNonShopifyImage);
                    if (!imageUrlPlaceholder.isEmpty()) {
                        loadImageURL(selectAddOnViewHolder.iv_add_on, imageUrlPlaceholder, 180, false);
                    }
                }
                // The previous listener is removed before the saved state is restored. Otherwise
                // setChecked on a recycled row would fire the old row's listener and rewrite that
                // other item's quantity.
                selectAddOnViewHolder.cb_select_add_on.setOnCheckedChangeListener(null);
                selectAddOnViewHolder.cb_select_add_on.setChecked(addOnItem.isCheckBoxSelected());
                if (addOnItem.isCheckBoxSelected()) {
                    populatePreSelectedAddons(selectAddOnViewHolder, addOnItem);
                } else {
                    // INVISIBLE rather than GONE, so the row keeps the space of the stepper and
                    // the spinner.
                    selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.INVISIBLE);
                    selectAddOnViewHolder.spinner_greeting_card_occasion_types.setVisibility(View.INVISIBLE);
                }
                // Under the adapter-wide limit, only rows that are already selected keep an
                // enabled checkbox, so items can be removed but not added. Decrease stays enabled
                // and increase is disabled on every row.
                if (isMaxQuantityReached) {
                    if (addOnItem.isCheckBoxSelected()) {
                        selectAddOnViewHolder.cb_select_add_on.setEnabled(true);
                    } else {
                        selectAddOnViewHolder.cb_select_add_on.setEnabled(false);
                    }
                    selectAddOnViewHolder.tv_decrease_add_on_count.setEnabled(true);
                    selectAddOnViewHolder.tv_decrease_add_on_count.setTextColor(primaryTintColor);

                    selectAddOnViewHolder.tv_increase_add_on_count.setEnabled(false);
                    selectAddOnViewHolder.tv_increase_add_on_count.setTextColor(lightGrayColor);
                } else {
                    selectAddOnViewHolder.cb_select_add_on.setEnabled(true);
                    selectAddOnViewHolder.tv_decrease_add_on_count.setEnabled(true);
                    selectAddOnViewHolder.tv_decrease_add_on_count.setTextColor(primaryTintColor);

                    // Without the adapter-wide limit, the item's own max flag decides whether
                    // increase is enabled.
                    if (addOnItem.isAddOnMaxQuantityReached()) {
                        selectAddOnViewHolder.tv_increase_add_on_count.setEnabled(false);
                        selectAddOnViewHolder.tv_increase_add_on_count.setTextColor(lightGrayColor);
                    } else {
                        selectAddOnViewHolder.tv_increase_add_on_count.setEnabled(true);
                        selectAddOnViewHolder.tv_increase_add_on_count.setTextColor(primaryTintColor);
                    }
                }

                // Set again on every bind, so it always captures the item and holder of the
                // current position.
                selectAddOnViewHolder.cb_select_add_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            addOnItem.setCheckBoxSelected(true);
                            // Checking always starts the quantity at 1. A greeting card row then
                            // shows its occasion spinner. Other rows show the stepper only when
                            // maxQuantity is above 1: with maxQuantity 3 the stepper appears and,
                            // since 1 is not 3, the item's max flag is cleared; with maxQuantity 1
                            // the stepper stays hidden and the flag is left as it was.
                            addOnItem.setQuantity(1);
                            if (addOnItem.getProductType().equalsIgnoreCase("greetingCard")) {
                                setAdapterForOccasionTypesSpinner(selectAddOnViewHolder.spinner_greeting_card_occasion_types,
                                        greetingCardGroup.getItems());
                            } else {
                                selectAddOnViewHolder.tv_add_on_count.setText(String.valueOf(1));
                                // The count is read back from the text that was just set, so here
                                // it is 1.
                                int addOnCount = Integer.parseInt(selectAddOnViewHolder.tv_add_on_count.getText().toString());
                                if (addOnItem.getMaxQuantity() > 1) {
                                    selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.VISIBLE);

                                    selectAddOnViewHolder.tv_decrease_add_on_count.setEnabled(true);
                                    selectAddOnViewHolder.tv_decrease_add_on_count.setTextColor(primaryTintColor);

                                    selectAddOnViewHolder.tv_increase_add_on_count.setEnabled(true);
                                    selectAddOnViewHolder.tv_increase_add_on_count.setTextColor(primaryTintColor);
                                    if (addOnCount == addOnItem.getMaxQuantity()) {
                                        addOnItem.setAddOnMaxQuantityReached(true);
                                        selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.VISIBLE);
                                    } else {
                                        addOnItem.setAddOnMaxQuantityReached(false);
                                        selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        } else {
                            // Unchecking zeroes the quantity and clears the item's max flag. For a
                            // greeting card it also forgets the occasion, so the next check starts
                            // from the first name.
                            addOnItem.setCheckBoxSelected(false);
                            addOnItem.setAddOnMaxQuantityReached(false);
                            addOnItem.setQuantity(0);
                            if (addOnItem.getProductType().equalsIgnoreCase("greetingCard")) {
                                selectAddOnViewHolder.spinner_greeting_card_occasion_types.setVisibility(View.INVISIBLE);
                                preGreetingCardOccasion = "";
                            } else {
                                selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Posted for both check and uncheck, carrying the same list item.
                        mBus.post(new UpdateSelectedAddonsQuantityEvent(addOnItem));

                        rv_product_add_ons.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                selectAddOnViewHolder.tv_increase_add_on_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count comes from the row's text, which the check handler or
                        // populatePreSelectedAddons set, not from the item's quantity.
                        int addOnCount = Integer.parseInt(selectAddOnViewHolder.tv_add_on_count.getText().toString());
                        // Steps up only below the item's max and while the adapter-wide limit is
                        // off. Example: max 3 and text "2" give 3, which equals the max, so the
                        // item's flag is set and the reached label is shown.
                        if (addOnCount < addOnItem.getMaxQuantity() && !isMaxQuantityReached) {
                            addOnCount += 1;
                            selectAddOnViewHolder.tv_add_on_count.setText(String.valueOf(addOnCount));
                            addOnItem.setQuantity(addOnCount);

                            if (addOnCount == addOnItem.getMaxQuantity()) {
                                addOnItem.setAddOnMaxQuantityReached(true);
                                selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.VISIBLE);
                            } else {
                                addOnItem.setAddOnMaxQuantityReached(false);
                                selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.INVISIBLE);
                            }
                            // The refresh runs directly here, and the event is posted after it.
                            notifyDataSetChanged();
                            mBus.post(new UpdateSelectedAddonsQuantityEvent(addOnItem));
                        }
                    }
                });

                selectAddOnViewHolder.tv_decrease_add_on_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int addOnCount = Integer.parseInt(selectAddOnViewHolder.tv_add_on_count.getText().toString());
                        // Example: min 1 and count 1 give 0, which unchecks the box; that fires
                        // the checkbox listener, which zeroes the item and posts its own event.
                        // For this reason the event below is posted only for counts above zero.
                        if (addOnCount >= addOnItem.getMinQuantity()) {
                            addOnCount -= 1;
                            selectAddOnViewHolder.tv_add_on_count.setText(String.valueOf(addOnCount));
                            addOnItem.setQuantity(addOnCount);
                            if (addOnCount == 0) {
                                selectAddOnViewHolder.cb_select_add_on.setChecked(false);
                            }
                            // Any step down clears the item's max flag and hides the reached
                            // label.
                            addOnItem.setAddOnMaxQuantityReached(false);
                            selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.INVISIBLE);
                            notifyDataSetChanged();
                            if (addOnCount > 0) {
                                mBus.post(new UpdateSelectedAddonsQuantityEvent(addOnItem));
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.logError(SelectAddonsAdapter.class, ex);
        }
    }

    @SuppressLint("SetTextI18n")
    private void populatePreSelectedAddons(SelectAddOnViewHolder selectAddOnViewHolder, AddOnItem addOnItem) {
        if (addOnItem.getProductType().equalsIgnoreCase("greetingCard")) {
            selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.INVISIBLE);
            setAdapterForOccasionTypesSpinner(selectAddOnViewHolder.spinner_greeting_card_occasion_types,
                    greetingCardGroup.getItems());
        } else {
            selectAddOnViewHolder.spinner_greeting_card_occasion_types.setVisibility(View.INVISIBLE);
            selectAddOnViewHolder.tv_add_on_count.setText(String.valueOf(addOnItem.getQuantity()));
            int addOnCount = Integer.parseInt(selectAddOnViewHolder.tv_add_on_count.getText().toString());
            if (addOnItem.getMaxQuantity() > 1) {
                selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.VISIBLE);
                selectAddOnViewHolder.tv_decrease_add_on_count.setEnabled(true);
                selectAddOnViewHolder.tv_decrease_add_on_count.setTextColor(primaryTintColor);
                selectAddOnViewHolder.tv_increase_add_on_count.setEnabled(true);
                selectAddOnViewHolder.tv_increase_add_on_count.setTextColor(primaryTintColor);
                if (addOnCount == addOnItem.getMaxQuantity()) {
                    addOnItem.setAddOnMaxQuantityReached(true);
                    selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.VISIBLE);
                } else {
                    addOnItem.setAddOnMaxQuantityReached(false);
                    selectAddOnViewHolder.tv_add_on_quantity_reached.setVisibility(View.INVISIBLE);
                }
            } else {
                selectAddOnViewHolder.rl_increase_decrease_add_ons.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the spinner from the group's item names in list order. Example: names A, B and C with
     * a remembered occasion of B give selectedPos 1, title B and setSelection(1). A remembered
     * name not in the list gives -1, so the first name becomes the title and no selection is set.
     * A null or empty item list makes get(0) throw; the error is logged and the spinner is not
     * shown.
     */
    private void setAdapterForOccasionTypesSpinner(Spinner spinnerOccasionType, final List<Item> occasionTypesItemsList) {
        try {
            ArrayList<String> occasionTypeNames = new ArrayList<>();
            if (occasionTypesItemsList != null) {
                for (Item item : occasionTypesItemsList) {
                    occasionTypeNames.add(item.getName());
                }
            }
            int selectedPos = occasionTypeNames.indexOf(preGreetingCardOccasion);
            String spinnerTitle = selectedPos == -1 ? occasionTypeNames.get(0) : preGreetingCardOccasion;
            final SpinnerWithTitleAdapter spinnerOccasionTypeAdapter =
                    new SpinnerWithTitleAdapter(mInflater, spinnerTitle, occasionTypeNames);

            spinnerOccasionType.setAdapter(spinnerOccasionTypeAdapter);
            spinnerOccasionType.setVisibility(View.VISIBLE);

            spinnerOccasionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the item list directly, which works because the names
                    // were added in the same order.
                    Item occasionType = occasionTypesItemsList.get(position);
                    preGreetingCardOccasion = occasionType.getName();

                    // Post the selected occasion as a greeting card add-on
                    AddOnItem greetingCardAddOn = new AddOnItem();
                    greetingCardAddOn.setName(ResHelper.getStringByResId(R.string.greeting_card));
                    greetingCardAddOn.setProductType(greetingCardGroup.getProductType());
                    greetingCardAddOn.setProductId(occasionType.getProductId());
                    greetingCardAddOn.setAddonId(occasionType.getAddonId());
                    // The key is the item's SKU id, and the quantity is fixed at 1.
                    greetingCardAddOn.setKey(occasionType.getSkuId());
                    greetingCardAddOn.setDisplayOrder(occasionType.getSequence());
                    greetingCardAddOn.setType("addons");
                    greetingCardAddOn.setQuantity(1);
                    greetingCardAddOn.setGreetingCardOccasion(preGreetingCardOccasion);
                    mBus.post(new UpdateSelectedAddonsQuantityEvent(greetingCardAddOn));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selecting after the listener is attached sends the restored occasion through the
            // same listener.
            if (selectedPos > -1) {
                spinnerOccasionType.setSelection(selectedPos);
            }
        } catch (Exception ex) {
            LogUtil.logError(SelectAddonsAdapter.class, ex);
        }
    }

    /**
     * Carries the add-on whose selection or quantity changed. For an occasion choice this is the
     * item freshly built by the spinner listener.
     */
    public static final class UpdateSelectedAddonsQuantityEvent {
        private final AddOnItem addOnItem;

        public UpdateSelectedAddonsQuantityEvent(AddOnItem addOnItem) {
            this.addOnItem = addOnItem;
        }

        public AddOnItem getAddOnItem() {
            return addOnItem;
        }
    }

    /**
     * Looks up each row view once, when the row is inflated, so binds reuse the cached references.
     */
    static class SelectAddOnViewHolder extends MyViewHolder {
        private final AppCompatCheckBox cb_select_add_on;
        private final ImageView iv_add_on;
        private final TextView tv_add_on_title;
        private final TextView tv_add_on_price;
        private final TextView tv_add_on_count;
        private final TextView tv_add_on_quantity_reached;
        private final TextView tv_increase_add_on_count;
        private final TextView tv_decrease_add_on_count;
        private final RelativeLayout rl_increase_decrease_add_ons;
        private final Spinner spinner_greeting_card_occasion_types;

        SelectAddOnViewHolder(View view) {
            super(view);
            cb_select_add_on = (AppCompatCheckBox) view.findViewById(R.id.cb_select_add_on);
            iv_add_on = (ImageView) view.findViewById(R.id.iv_add_on);
            tv_add_on_title = (TextView) view.findViewById(R.id.tv_add_on_title);
            tv_add_on_price = (TextView) view.findViewById(R.id.tv_add_on_price);
            rl_increase_decrease_add_ons = (RelativeLayout) view.findViewById(R.id.rl_increase_decrease_add_ons);
            tv_decrease_add_on_count = (TextView) view.findViewById(R.id.tv_decrease_add_on_count);
            tv_add_on_count = (TextView) view.findViewById(R.id.tv_add_on_count);
            tv_increase_add_on_count = (TextView) view.findViewById(R.id.tv_increase_add_on_count);
            tv_add_on_quantity_reached = (TextView) view.findViewById(R.id.tv_add_on_quantity_reached);
            spinner_greeting_card_occasion_types = (Spinner) view.findViewById(R.id.spinner_greeting_card_occasion_types);
        }
    }
}
