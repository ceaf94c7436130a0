/*
 * Shows the images of one folder in a four-column grid and passes the chosen image on for
 * cropping. newInstance stores the folder path in the arguments under "imageFol". onCreateView
 * reads it back, queries MediaStore for images directly inside that folder, and binds the result
 * to a PictureAdapter with this fragment as the pick listener. Picks are forwarded to the host,
 * which is cast to BackgroundChangerActivity, so any other host throws ClassCastException.
 */
package gallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PictureAdapter;

import com.renvero.moviestylephotoeditor.Activity.BackgroundChangerActivity;
import com.renvero.moviestylephotoeditor.R;

import listeners.OnImagePickListener;

import models.FolderItem;
import models.ImageItem;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment implements OnImagePickListener  {
    View rootView;
    private ArrayList<ImageItem> images = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Use this factory rather than the constructor; onCreateView reads the "imageFol" argument and
     * would throw NullPointerException without it.
     */
    public static ImageGalleryFragment newInstance(FolderItem folder) {

        Bundle args = new Bundle();
        args.putString("imageFol",folder.getPath());
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ArrayList<ImageItem> loadImages(String folderPath) {
        Uri allImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        // The folder path ends with '/', so the first pattern takes the paths that start with it
        // and the second drops those in its subfolders.
        String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ? ";
        // For the path "/sdcard/DCIM/", the first pattern matches both "/sdcard/DCIM/a.jpg" and
        // "/sdcard/DCIM/x/b.jpg". The second pattern then drops "b.jpg".
        String[] selectionArgs = {folderPath + "%", folderPath + "%/%"};
        ArrayList<ImageItem> arrayList = new ArrayList<>();
        // A null sort order leaves the row order to the provider; the loop below reverses whatever
        // order comes back.
        Cursor cursor = getActivity().getContentResolver().query(allImagesUri, projection, selection, selectionArgs, null);
        try {
            // With zero rows, moveToFirst's false is ignored and the first getString throws; the
            // catch then returns the empty list. A null cursor ends the same way.
            cursor.moveToFirst();
            do {
                ImageItem imageItem = new ImageItem();
                imageItem.setPicturName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                imageItem.setPicturePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                // The size column is stored as text, not as a number.
                imageItem.setPictureSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                arrayList.add(imageItem);
            } while (cursor.moveToNext());
            // Rows A, B, C become C, B, A. If an error stops the loop early, the rows already read
            // are returned unreversed.
            ArrayList<ImageItem> reverseList = new ArrayList<>();
            for (int index = arrayList.size() - 1; index > -1; index--) {
                reverseList.add(arrayList.get(index));
            }
            arrayList = reverseList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the read loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        // The query runs on the main thread every time the view is created, including after the
        // fragment returns from the back stack.
        images=loadImages(getArguments().getString("imageFol"));
        recyclerView = rootView.findViewById(R.id.recycler_gal_image);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        PictureAdapter imageAdapter = new PictureAdapter(getActivity(), this, images);

        recyclerView.setAdapter(imageAdapter);

        return rootView;
    }

    @Override
    public void onImagePicked(String imageUrl) {
        ((BackgroundChangerActivity)getActivity()).startCrop(imageUrl);

    }



}
