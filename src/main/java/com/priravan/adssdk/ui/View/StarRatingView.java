/*
 * Shows a row of five stars built from five ImageViews and maps an integer rating onto them.
 * setRating picks, for each value, which asset each star shows: on, half or off. The constructor
 * sets no images, so the stars stay empty until setRating is first called.
 */
package com.priravan.adssdk.ui.View;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.adssdk.storage.UiUtils;

public class StarRatingView extends LinearLayout
{
  /**
   * Always holds exactly five views, added left to right in index order, so index 0 is the
   * leftmost star.
   */
  private ImageView[] stars;
  private Context context;

  public StarRatingView(Context context)
  {
    super(context);
    this.context = context;
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(16);
    this.stars = new ImageView[5];
    this.stars[0] = new ImageView(context);
    this.stars[1] = new ImageView(context);
    this.stars[2] = new ImageView(context);
    this.stars[3] = new ImageView(context);
    this.stars[4] = new ImageView(context);
    addView(this.stars[0]);
    addView(this.stars[1]);
    addView(this.stars[2]);
    addView(this.stars[3]);
    addView(this.stars[4]);
  }

  // rating is in half-star steps from 0 to 10
  public void setRating(int rating)
  {
    // For a rating r, stars below index r/2 show the on image, and star r/2 shows the half image
    // when r is odd. All remaining stars show off. For example, 7 gives stars 0 to 2 on, star 3
    // half and star 4 off.
    switch (rating)
    {
    // Zero loops over the whole array and turns every star off. It is the only case that checks
    // the array and each view for null.
    case 0:
      if (this.stars != null)
      {
        ImageView[] starViews = this.stars;
        int count = starViews.length;
        for (int index = 0; index < count; index++)
        {
          ImageView star = starViews[index];
          if (star != null)
          {
            star.setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
          }
        }
      }
      break;
    // One equals half a star, so only the leftmost star shows the half image and all four others
    // are off.
    case 1:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_half.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 2:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 3:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_half.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 4:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    // Five puts the half star on the middle star, index 2, with two full stars before it.
    case 5:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_half.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 6:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 7:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_half.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    // Even values never have a half star; eight lights the first four stars and leaves only the
    // last one off.
    case 8:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_off.png"));
      break;
    case 9:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_half.png"));
      break;
    // Ten is the top of the range and turns all five stars on.
    case 10:
      stars[0].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[1].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[2].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[3].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      stars[4].setImageDrawable(UiUtils.loadAssetDrawable(this.context, "azad_ic_star_on.png"));
      break;
    // Values below 0 or above 10 change nothing, so the stars keep whatever images the previous
    // call set, or none at all before the first call.
    default:
      break;
    }
  }
}
