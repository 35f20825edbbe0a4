/*
 * One teacher page inside the teacher pager. newInstance packs id, name, description and avatar
 * into the fragment's arguments bundle, which the framework keeps across re-creation. onCreateView
 * reads them back to fill the name, description and image. The button starts
 * MingTeachDetailActivity and passes the id as "mingteach_id".
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.net.ImageLoad;

/**
 * 明师翻页中的一位老师
 */
public class MingTeachFragment extends Fragment {

    private static final String ARG_ID = "id";
    private static final String ARG_NAME = "name";
    private static final String ARG_DES = "description";
    private static final String ARG_AVATER = "avater";

    /**
     * Only four values go into the bundle, and onCreateView reads only those keys.
     */
    public static MingTeachFragment newInstance(String id, String name, String description, String onteach, String avater) {
        MingTeachFragment fragment = new MingTeachFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_DES, description);
        args.putString(ARG_AVATER, avater);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this empty constructor to re-create the fragment; the data comes from
     * the arguments instead.
     */
    public MingTeachFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ming_teach, container, false);
        // Non-null only when the fragment was built through newInstance; a fragment built directly
        // would fail on the first read. It is final so the click listener below can capture it.
        final Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.mingteach_name)).setText(args.getString(ARG_NAME));
        ((TextView) view.findViewById(R.id.mingteach_des)).setText(args.getString(ARG_DES));
        ImageLoad.loadImage(args.getString(ARG_AVATER), (ImageView) view.findViewById(R.id.fragment_mingteach_img));
        view.findViewById(R.id.fragment_mingteach_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MingTeachDetailActivity.class);
                intent.putExtra("mingteach_id", args.getString(ARG_ID));
                startActivity(intent);
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
