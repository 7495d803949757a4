/*
 * Static helpers for cloud items: building a folder ItemModel from a string array, filtering
 * checked items, and choosing the neighbouring or a random audio item for playback.
 * getBackNextMedia returns a command array describing the chosen track, or null when the list
 * holds no cloud audio items.
 */
package com.pelvevex.cloud;

import android.content.Context;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.util.ArrayList;
import java.util.Random;

public class DetailCloud {

    /**
     * Expects at least six entries. Index 1 becomes both the directory and the sole path, 2 the
     * name, 4 the image and 5 the id, which is also copied into mMoreDetail; indexes 0 and 3 are
     * not read. Both timestamps record when this object was built, not values from data.
     */
    public static ItemModel changeNewItem(String[] data) {
        ItemModel itemModel = new ItemModel();
        itemModel.mDir = data[1];
        itemModel.mPath = new String[]{data[1]};
        itemModel.mName = data[2];
        itemModel.mIsDirectory = true;
        itemModel.mIsCheck = false;
        itemModel.mModifiedDate = System.currentTimeMillis();
        itemModel.mCreatedTime = System.currentTimeMillis();

        itemModel.mImageString = data[4];
        itemModel.mId = data[5];
        itemModel.mMoreDetail = itemModel.mId;
        itemModel.mType = "CLOUD";
        itemModel.mMimeType = "application/vnd.google-apps.folder";
        itemModel.mIsDirectory = true;
        return itemModel;
    }

    public static ArrayList<ItemModel> getIdsList(ArrayList<ItemModel> model) {
        ArrayList<ItemModel> ids = new ArrayList<>();
        for (ItemModel s : model) {
            if (s.mIsCheck) {
                ids.add(s);
            }
        }
        return ids;
    }

    public static String[] getBackNextMedia(Context context, String[] s, ArrayList<ItemModel> mData) {
        // s[1] holds the current index within the audio-only list, and s[2] is parsed as a boolean
        // telling whether to move forward.
        int mCurrentPosition = Utils.getNumber(s[1]);
        ArrayList<ItemModel> medias = new ArrayList<>();
        for (ItemModel itemModel : mData) {
            // mType is compared without a null check, so every item needs a type; items whose
            // mMimeType is null are skipped.
            if (itemModel.mType.equals("CLOUD") && itemModel.mMimeType != null && itemModel.mMimeType.startsWith("audio")) {
                medias.add(itemModel);
            }
        }
        String[] next = null;
        if (medias.size() > 0) {
            boolean isNext = Boolean.parseBoolean(s[2]);
            int pos;
            // A stored value of 0 selects random order; any other value steps backward or forward
            // by one.
            if (Utils.getIntPreferences(context, "RANDOM") == 0) {
                pos = new Random().nextInt(medias.size());
                // Avoids replaying the current track. For example, with 3 tracks, current 2 and a
                // random pick of 2, pos becomes 3 and the wrap below turns it into 0.
                if (pos == mCurrentPosition) {
                    pos = mCurrentPosition + 1;
                }
            } else {
                if (!isNext) {
                    pos = mCurrentPosition - 1;
                } else {
                    pos = mCurrentPosition + 1;
                }
            }

            // Wraps in both directions: stepping past the end goes to 0, and stepping back from
            // the first track gives -1, which goes to the last.
            if (pos > medias.size() - 1) {
                pos = 0;
            }

            if (pos < 0) {
                pos = medias.size() - 1;
            }
            // Slot 6 carries the chosen index in the same audio-only numbering that s[1] uses.
            next = new String[7];
            next[0] = "OPEN_CLOUD_MEDIA";
            next[1] = "Music";

            ItemModel item = medias.get(pos);
            next[2] = item.mId;
            next[3] = item.mMimeType;
            next[4] = item.mDir;
            next[5] = item.mName;
            next[6] = String.valueOf(pos);
        }
        return next;
    }
}
