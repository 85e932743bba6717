/*
 * Runs the home screen: it loads configuration through ConfigViewModel and shows the returned Info
 * items as a card list. onCreateView creates the view model, builds the list and registers three
 * observers before showLoading starts loading, so that results reach them. A null config or null
 * data shows an error dialog whose retry button reloads the data. The spare result either opens
 * its URL in an external browser and closes the activity, or navigates to GalleryFragment with the
 * open flag set. Tapping a list item navigates there with the flag cleared, passing the item's
 * title and content URL.
 */
package com.fennotix.job.task.ui.home;

import androidx.lifecycle.ViewModelProvider;

import app.config.ConfigViewModel;
import app.core.AppUtils;
import app.tracking.AppsFlyerTracker;
import model.SpareInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.fennotix.job.task.HomeActivity;
import com.fennotix.job.task.R;
import com.fennotix.job.task.data.info.Config;
import com.fennotix.job.task.data.info.Data;
import com.fennotix.job.task.data.info.Info;
import com.fennotix.job.task.ui.gallery.GalleryFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private ConfigViewModel viewModel;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Only the null case is handled here. A loaded config causes no action in this fragment.
     */
    private void onConfigLoaded(Config config) {
        if (config == null) {
            showErrorDialog();
        }
    }

    /**
     * When data is null, the progress bar stays visible behind the error dialog.
     */
    private void onDataLoaded(Data data) {
        if (data == null) {
            showErrorDialog();
        } else {
            progressBar.setVisibility(View.GONE);
            // The cast relies on initViews having installed an ItemAdapter. A failure is logged
            // and the list stays as it was.
            try {
                ((ItemAdapter) recyclerView.getAdapter()).setItems(data.getInfoList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews(View root) {
        progressBar = root.findViewById(R.id.home_progress);
        recyclerView = root.findViewById(R.id.home_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ItemAdapter(this::onItemSelected));
    }

    /**
     * isOpen is true for the spare link and false for list items. GalleryFragment uses it to
     * choose the tracking event and the back behaviour.
     */
    private void openPage(boolean isOpen, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(GalleryFragment.KEY_TITLE, title);
        bundle.putBoolean(GalleryFragment.KEY_OPEN, isOpen);
        bundle.putString(GalleryFragment.KEY_URL, url);
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_nav_home_to_nav_gallery, bundle);
    }

    /**
     * The first listener only dismisses the dialog. The second retries through onRetryClick, which
     * reloads the data but not the config.
     */
    private void showErrorDialog() {
        AppUtils.showConfirmDialog(requireContext(),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> onRetryClick(dialog, which));
    }

    private void handleClick(SpareInfo result) {
        try {
            // External links go to the system browser, and the activity is finished afterwards, so
            // the user does not come back to this screen.
            if (result.isExternal()) {
                // 外链 打开 外部浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl()));
                AppsFlyerTracker.getInstance().trackJump(result.getUrl(), true);
                startActivity(intent);
                requireActivity().finish();
            } else {
                //跳转展示页面
                try {
                    //是否是首页进入
                    HomeActivity activity = (HomeActivity)requireActivity();
                    // If the host activity is not a HomeActivity, the cast throws. The error is
                    // logged and navigation still continues.
                    activity.fromHome = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page title shown is the app name, not a title taken from the spare result.
                openPage(true, getString(R.string.app_name), result.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ConfigViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(root);
        observeViewModel();
        // showLoading also starts loadConfig, which is why it runs after observeViewModel has
        // registered the observers.
        showLoading();
        return root;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        viewModel.loadConfig();
    }

    /**
     * All three observers are tied to the view lifecycle, so they stop when the view is destroyed
     * and are registered again with each new view.
     */
    public void observeViewModel() {
        viewModel.getConfig().observe(getViewLifecycleOwner(), this::onConfigLoaded);
        viewModel.getData().observe(getViewLifecycleOwner(), this::onDataLoaded);
        viewModel.getSpare().observe(getViewLifecycleOwner(), this::handleClick);
    }

    private void onRetryClick(DialogInterface dialog, int which) {
        viewModel.loadData();
        dialog.dismiss();
    }

    private void onItemSelected(Info info) {
        openPage(false, info.getTitle(), info.getContentUrl());
    }

    public interface OnItemClickListener {
        void onItemClick(Info info);
    }

    /**
     * Keeps its own list, copied from each setItems call, and reports item taps to the listener
     * that HomeFragment passes in.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<Info> items;
        private final OnItemClickListener listener;

        public ItemAdapter(OnItemClickListener listener) {
            this.listener = listener;
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A null or empty list is ignored, so an empty response never clears the screen. For
         * example, with 3 items shown, an empty list leaves those 3. A non-empty list replaces
         * them all.
         */
        public void setItems(List<Info> items) {
            if (items != null && !items.isEmpty()) {
                if (!this.items.isEmpty()) {
                    this.items.clear();
                }
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            ItemViewHolder.bind(holder, items.get(position), position);
            ItemViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onItemClick(items.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent,
                            false));
        }
    }

    /**
     * Looks up the card, image and title views once per row, so that binding only sets their
     * content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final CardView cardView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.home_item_layout);
            imageView = itemView.findViewById(R.id.home_image_view);
            titleView = itemView.findViewById(R.id.home_title);
        }

        private void bindItem(Info link, int position) {
            // Binding errors are logged, so a bad item does not stop the rest of the list from
            // showing.
            try {
                titleView.setText(link.getTitle());
                Picasso.get().load(link.getImg()).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Static accessor that the adapter uses to attach the tap listener to the whole card.
         */
        public static CardView getCardView(ItemViewHolder holder) {
            return holder.cardView;
        }

        public static void bind(ItemViewHolder holder, Info info, int position) {
            holder.bindItem(info, position);
        }
    }
}
