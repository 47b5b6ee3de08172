/*
 * Supplies the drawables for the digg effect: random splash icons, per-digit number images, and a
 * description image chosen by count thresholds. Each getter first asks MultiDiggConfigHelper for
 * an external result. It falls back to the resource id tables that the helper fills at
 * construction only when no result comes back. It also estimates the widest number row for a
 * count, which MultiDiggNumberView uses for centering.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Management of thumb-up icon-related resources
 */

public class MultiDiggResourceManager {

    /**
     * Looked up by decimal digit in getNumberIcon, giving a drawable resource id.
     */
    private ArrayMap<Integer, Integer> mNumberIdMap;

    /**
     * Maps a count threshold to a description resource id.
     */
    private ArrayMap<Integer, Integer> mTextIconIdMap;

    /**
     * Keys of mTextIconIdMap sorted high to low, so the first key not above a count is the largest
     * threshold that count reaches.
     */
    private List<Integer> mTextKeyList;

    private List<Integer> mSplashIconIdList;

    /**
     * True when the helper left the description map empty.
     */
    private boolean mIsDefault;

    public MultiDiggResourceManager() {
        init();
    }

    private void init() {
        mNumberIdMap = new ArrayMap<>();
        mTextIconIdMap = new ArrayMap<>();
        mSplashIconIdList = new ArrayList<>();
        mTextKeyList = new ArrayList<>();

        MultiDiggConfigHelper.getInstance().initDefaultResources(mSplashIconIdList, mTextIconIdMap, mNumberIdMap);

        // An empty description map selects default mode; otherwise every key is copied and sorted
        // descending with o2 - o1.
        if (mTextIconIdMap.size() == 0) {
            mIsDefault = true;
        } else {
            Iterator<Map.Entry<Integer, Integer>> iterator = mTextIconIdMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                mTextKeyList.add(entry.getKey());
            }

            Collections.sort(mTextKeyList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });

            mIsDefault = false;
        }
    }

    /**
     * Adds 20dp, 20dp per digit, the description margin, the inner margin once per digit, and the
     * description width. For number 123 at density 1 with margins 6 and 4, that is 20.5+60.5+6+12
     * plus the description width.
     */
    protected float getMaxNumberWidth(Context context, float numberDescriptionMargin, float numberInnerSpace, int number) {
        Drawable drawable = getDescriptionDrawable(context, number);
        int length = getNumberLength(number);
        return dip2Px(context, 20) + dip2Px(context, length * 20) + numberDescriptionMargin + numberInnerSpace * length +
                (drawable == null ? 0 : drawable.getIntrinsicWidth());
    }


    /**
     * Counts decimal digits with a floor of 2. So 9 gives 2, 10 gives ceil(log10 11)=2, and 100
     * gives ceil(log10 101)=3.
     */
    private int getNumberLength(int number) {
        if (number < 10) {
            return 2;
        }
        return (int) Math.ceil(Math.log10(number + 1));
    }

    /**
     * Obtaining splash icon
     */
    @NonNull
    public List<Drawable> getRandomIconDrawable(Context context, int number) {
        // Try to get external splash
        List<Drawable> drawableList = MultiDiggConfigHelper.getInstance().getSplashListExternal(number);
        // Local icons are used only when the helper returns null or an empty list.
        if (drawableList != null && !drawableList.isEmpty()) {
            return drawableList;
        }
        drawableList = new ArrayList<>();
        Random random = new Random();
        int count = 5;
        // Picks 5 icons at random with repetition, or 10 when the count is a positive multiple of
        // 10, such as 30.
        if (number > 0 && (number % 10) == 0) {
            count = 10;
        }
        int size = mSplashIconIdList.size();
        if (size > 0) {
            for (int i = 0; i < count; i++) {
                int index = random.nextInt(size);
                try {
                    int id = mSplashIconIdList.get(index);
                    // mutate gives each drawable its own state, so alpha set per icon in the
                    // splash view does not spread to other drawables from the same resource.
                    // Lookups that fail are skipped, so the list can be shorter than count or
                    // empty.
                    drawableList.add(context.getResources().getDrawable(id).mutate());
                } catch (ArrayIndexOutOfBoundsException ignored) {
                } catch (IndexOutOfBoundsException ignored) {

                } catch (Resources.NotFoundException e) {
                } catch (Exception e) {
                }
            }
        }
        return drawableList;
    }

    /**
     * get descriptive text
     */
    public Drawable getDescriptionDrawable(Context context, int number) {
        // Try to get external copy
        Drawable external = MultiDiggConfigHelper.getInstance().getDescriptionExternal(number);

        if (external != null) {
            return external;
        }

        // 0 means no resource was chosen; the lookup below is then skipped and null returned.
        int res = 0;

        if (mIsDefault) {
            if (mTextIconIdMap == null || mTextIconIdMap.isEmpty()) {
                return null;
            }
            // In default mode, fixed keys 41, 21 and 2 cover counts above 40, above 20, and
            // everything else.
            if (number > 40) {
                res = mTextIconIdMap.get(41);
            } else if (number > 20) {
                res = mTextIconIdMap.get(21);
            } else {
                res = mTextIconIdMap.get(2);
            }
        } else {
            // keys are sorted descending, so the first match is the largest threshold reached
            for (int i = 0; i < mTextKeyList.size(); i++) {
                int key = mTextKeyList.get(i);
                // Counts below the smallest key leave res at 0.
                if (number >= key) {
                    res = mTextIconIdMap.get(key);
                    break;
                }
            }
        }

        if (res != 0) {
            try {
                return context.getResources().getDrawable(res);
            }catch (Exception e){
                return null;
            }

        }
        return null;
    }

    /**
     * Get pop-up window number resource
     *
     * @return List<Drawable>
     */
    @NonNull
    public List<Drawable> getNumberIcon(Context context, int number) {
        // Try to get external number drawables
        List<Drawable> external = MultiDiggConfigHelper.getInstance().getNumberDrawableExternal(number);

        if (external != null && external.size() > 0) {
            return external;
        }

        // Splits the number into digits from the least significant end and inserts each at the
        // front, so 305 yields 5, 0, 3 and ends as [3, 0, 5]. Zero or negative numbers give an
        // empty list, and a digit whose resource is not found is left out.
        List<Drawable> drawableList = new ArrayList<>();

        int remain = number;
        int num;
        while (remain > 0) {
            num = remain % 10;
            int res = mNumberIdMap.get(num);
            try {
                drawableList.add(0, context.getResources().getDrawable(res));
            } catch (Resources.NotFoundException ignored) {
            }
            remain /= 10;
        }
        return drawableList;
    }

    /**
     * Multiplies dp by display density and adds 0.5 so that int casts round instead of truncating.
     */
    private float dip2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
}
