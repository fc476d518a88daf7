/*
 * Binds popular-search links into rows that show the link text and either a standard icon or, in
 * the colours section, a coloured circle. In colour mode the circle is an oval GradientDrawable
 * filled with the colour looked up for the keyword, and multi-colour names get an extra overlay
 * image. Tapping a row posts an event with the keyword and the first page-context id of the link,
 * if it has one.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.homeapiresponse.Link;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class PopularSearchesAdapter extends AbsRecyclerViewBaseAdapter<Link> {

    private Context mContext;
    /**
     * Chosen once at construction; picks the colour-circle or the standard-icon layout for every
     * row.
     */
    private boolean isColorsPopularSearchSection;

    public PopularSearchesAdapter(Context context, boolean isColorsPopularSearchSection) {
        super(context);
        this.mContext = context;
        this.isColorsPopularSearchSection = isColorsPopularSearchSection;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single row layout serves every position.
        View view = mInflater.inflate(R.layout.popular_searches_row_layout, parent, false);
        return new PopularSearchRowViewHolder(view);
    }

    /**
     * Bus payload carrying the tapped keyword and its page-context id.
     */
    public static final class PopularSearchRowViewHolderClickedEvent {
        private final String keyword;
        private final String keywordId;

        PopularSearchRowViewHolderClickedEvent(String keyword, String keywordId) {
            this.keyword = keyword;
            this.keywordId = keywordId;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getKeywordId() {
            return keywordId;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof PopularSearchRowViewHolder) {

                PopularSearchRowViewHolder viewHolder = (PopularSearchRowViewHolder) holder;
                // Rows are bound straight from the adapter's Link items.
                final Link link = getItem(position);
                // A null item skips binding, so a recycled row keeps its previous text and
                // listener.
                if (link != null) {
                    String keyword = link.getText();
                    viewHolder.tv_popular_search_keyword.setText(keyword);

                    // Colour mode swaps the standard icon for the colour icon.
                    if (isColorsPopularSearchSection) {
                        viewHolder.iv_popular_search_icon.setVisibility(View.GONE);
                        viewHolder.iv_popular_search_color_icon.setVisibility(View.VISIBLE);
                        GradientDrawable gd = new GradientDrawable();
                        // Parsing comes first, so an exception here skips the image, background
                        // and click listener for this row; the catch below logs it.
                        int color = Color.parseColor(getHexaDecimalCodeForColorName(keyword.toLowerCase()));
                        gd.setColor(color);
                        gd.setShape(GradientDrawable.OVAL);
                        // "white" gets its own drawable; lowercasing makes this match any letter
                        // case.
                        if (keyword.toLowerCase().equals("white")) {
                            viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.white_colour_filter));
                        } else if (!keyword.equalsIgnoreCase("multicolor")) {
                            if (!keyword.equalsIgnoreCase("colorful")) {
                                if (!keyword.equalsIgnoreCase("multicolored")) {
                                    if (!keyword.equalsIgnoreCase("mixed")) {
                                        if (!keyword.equalsIgnoreCase("confetti")) {
                                            if (!keyword.equalsIgnoreCase("multi")) {
                                                // Any other colour name clears the foreground image,
                                                // so only the oval background shows.
                                                viewHolder.iv_popular_search_color_icon.setImageDrawable(null);
                                            } else {
                                                viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));
                                            }
                                        } else {
                                            viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));

                                        }
                                    } else {
                                        viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));
                                    }
                                } else {
                                    viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));

                                }
                            } else {
                                viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));

                            }
                        } else {
                            viewHolder.iv_popular_search_color_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));
                        }

                        // The oval is set as background for every colour keyword, including white
                        // and the multi-colour names, beneath any foreground image.
                        viewHolder.iv_popular_search_color_icon.setBackground(gd);
                    } else {
                        // Outside colour mode the colour icon is hidden and the standard icon
                        // shown.
                        viewHolder.iv_popular_search_color_icon.setVisibility(View.GONE);
                        viewHolder.iv_popular_search_icon.setVisibility(View.VISIBLE);
                    }

                    // The listener captures this row's Link; it is replaced on each bind, so
                    // recycled rows fire for their current item.
                    viewHolder.ll_popular_searches_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing is posted when the link has no page context entries;
                            // otherwise only the first entry's id is sent.
                            if (link.getUrlContext().getPageContext().size() > 0) {
                                mBus.post(new PopularSearchRowViewHolderClickedEvent(link.getText(), link.getUrlContext().getPageContext().get(0).getId()));
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
            LogUtil.logError(PopularSearchesAdapter.class, e);
        }
    }

    /**
     * Holds the clickable row container, both icons and the keyword text.
     */
    static final class PopularSearchRowViewHolder extends MyViewHolder {

        private final LinearLayout ll_popular_searches_row;
        private final ImageView iv_popular_search_icon;
        private final ImageView iv_popular_search_color_icon;
        private final TextView tv_popular_search_keyword;

        PopularSearchRowViewHolder(View itemView) {
            super(itemView);
            ll_popular_searches_row = itemView.findViewById(R.id.ll_popular_searches_row);
            iv_popular_search_icon = itemView.findViewById(R.id.iv_popular_search_icon);
            iv_popular_search_color_icon = itemView.findViewById(R.id.iv_popular_search_color_icon);
            tv_popular_search_keyword = itemView.findViewById(R.id.tv_popular_search_keyword);
        }
    }
}
