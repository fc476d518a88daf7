/*
 * Binds home-screen cards into tiles that show an image and a title. Clicking a tile posts a
 * FeaturedTileCardViewHolderClickedEvent carrying the link text and the id of the first
 * page-context entry. Each part is applied only when its data is present: the image needs a
 * non-empty URL, the title needs non-empty link text, and the click handler needs a link with a
 * page context. Binding errors are logged, not thrown.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.homeapiresponse.Card;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class FeaturedTileRecyclerViewAdapter extends AbsRecyclerViewBaseAdapter<Card> {

    public FeaturedTileRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void inject() {
        // Hands this adapter to the library-wide component for field injection.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_featured_tile_list, parent, false);
        return new FeaturedTileCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof FeaturedTileCardViewHolder) {
                final FeaturedTileCardViewHolder viewHolder = (FeaturedTileCardViewHolder) holder;
                final Card card = getItem(position);
                // A null card leaves the recycled holder untouched.
                if (card != null) {
                    if (card.getImage() != null) {
                        String imageUrl = card.getImage().getUrl();
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            // The URL passes through AppUtil.formatImageURL before loading, and
                            // R.drawable.no_vase is supplied to the loader alongside it.
                            loadImageURL(viewHolder.iv_card, AppUtil.formatImageURL(imageUrl, "", false), 0, R.drawable.no_vase, false);
                        }
                    }
                    // Clears any listener left by a recycled holder, so a card without a page
                    // context is not clickable with another card's handler.
                    viewHolder.rl_featured_tile_card.setOnClickListener(null);
                    if (card.getLink() != null) {
                        // Blank link text leaves the title view unchanged.
                        if (card.getLink().getText() != null && !card.getLink().getText().isEmpty()) {
                            viewHolder.tv_card_title.setText(card.getLink().getText());
                        }

                        if (card.getLink().getUrlContext() != null && card.getLink().getUrlContext().getPageContext() != null) {
                            viewHolder.rl_featured_tile_card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Emptiness is checked at click time, so a tile with an empty
                                    // page-context list accepts the click but posts nothing.
                                    if (!card.getLink().getUrlContext().getPageContext().isEmpty()) {
                                        // Only the first page context element is used.
                                        mBus.post(new FeaturedTileCardViewHolderClickedEvent(card.getLink().getText(), card.getLink().getUrlContext().getPageContext().get(0).getId()));
                                    }
                                }
                            });
                        }

                    }


                }
            }
        } catch (Exception ex) {
            LogUtil.logError(FeaturedTileRecyclerViewAdapter.class, ex);
        }
    }

    /**
     * Looks up the tile's container, image and title once per view.
     */
    static final class FeaturedTileCardViewHolder extends MyViewHolder {
        private final RelativeLayout rl_featured_tile_card;
        private final ImageView iv_card;
        private final TextView tv_card_title;

        FeaturedTileCardViewHolder(View view) {
            super(view);
            rl_featured_tile_card = (RelativeLayout) view.findViewById(R.id.rl_featured_tile_card);
            iv_card = (ImageView) view.findViewById(R.id.iv_card);
            tv_card_title = (TextView) view.findViewById(R.id.tv_card_title);
        }
    }

    /**
     * Event posted on a tile click. Its constructor is package-private, so only code in this
     * package creates it, while subscribers elsewhere read it through the getters.
     */
    public static final class FeaturedTileCardViewHolderClickedEvent {
        private final String categoryName;
        private final String categoryId;

        FeaturedTileCardViewHolderClickedEvent(String categoryName, String categoryId) {
            this.categoryName = categoryName;
            this.categoryId = categoryId;
        }

        /**
         * The link text of the clicked card, which may be null or empty.
         */
        public String getCategoryName() {
            return categoryName;
        }

        /**
         * The id of the first page-context entry of the clicked card's link.
         */
        public String getCategoryId() {
            return categoryId;
        }
    }
}
