/*
 * Lets the user pick a district, thana, operation type and sort order from spinners, then fetches
 * matching hospitals from a remote service and shows them in a grid. Every spinner reports to the
 * one onItemSelected, which stores the choices in shared string fields. Once both a thana and an
 * operation are chosen and a network is available, it starts a FetchHospital task. That task reads
 * those fields in the background, then on the UI thread builds the grid adapter and the per-row
 * actions for details, calling, events and reviews.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterOperation;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class OperationAreaFragment extends Fragment implements
		AdapterView.OnItemSelectedListener {

	private Context context;
	private Spinner thana, district, sort;
	private ProgressDialog mProgressDialog;
	/**
	 * Query values sent by FetchHospital; onItemSelected writes them on the UI thread and
	 * doInBackground reads them, so each fetch uses whatever they hold at that moment.
	 */
	private String thana_in, district_in, ser_in, sort_in;
	private Intent intent;
	private GridView listView;
	private String[] thanaList;
	private ArrayAdapter<String> thana_adapter;
	private TableRow sortFilter;
	/**
	 * thana_pos and ser_pos start at 0, which means nothing chosen, so no fetch runs until the
	 * user picks both.
	 */
	private int thana_pos, ser_pos, sortFilterFreq = 0;
	private Button refresh;
	/**
	 * Assigned only after the refresh listener is registered; that listener reads it on a later
	 * click, by which time it is set.
	 */
	private ConnectivityManager cm;
	private NetworkInfo activeNetwork;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = inflater.inflate(R.layout.activity_operation_search, container,
				false);
		// Kept for building view models and the no-results toast after a fetch finishes.
		context = container.getContext();
		intent = new Intent(getActivity(), WebShowActivity.class);
		listView = rootView.findViewById(R.id.gridview);
		sortFilter = rootView.findViewById(R.id.sortFilter);
		// The grid stays hidden until a fetch returns at least one hospital.
		listView.setVisibility(View.GONE);
		refresh = rootView.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button checks connectivity again and retries the fetch with the
				// stored query values.
				activeNetwork = cm.getActiveNetworkInfo();
				boolean isConnected = activeNetwork != null &&
						activeNetwork.isConnectedOrConnecting();
				if (!isConnected) {
					Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
				} else {
					refresh.setVisibility(View.GONE);
					new FetchHospital().execute();
				}
			}
		});
		cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		district = rootView.findViewById(R.id.district);
		String[] divList = getResources().getStringArray(R.array.div_arr);
		ArrayAdapter<String> div_adapter = new ArrayAdapter<>(
				getActivity(), R.layout.spinner_row, divList);
		district.setAdapter(div_adapter);

		thana = rootView.findViewById(R.id.thana);
		thanaList = getResources().getStringArray(R.array.thana_list);
		thana_adapter = new ArrayAdapter<>(getActivity(),
				R.layout.spinner_row, thanaList);
		thana.setAdapter(thana_adapter);

		Spinner service = rootView.findViewById(R.id.service);
		String[] serList = getResources().getStringArray(R.array.operations_type);
		ArrayAdapter<String> ser_adapter = new ArrayAdapter<>(
				getActivity(), R.layout.spinner_row, serList);
		service.setAdapter(ser_adapter);

		String[] sortList = getResources().getStringArray(R.array.operation_sort);
		ArrayAdapter<String> sort_adapter = new ArrayAdapter<>(
				getActivity(), R.layout.spinner_row, sortList);
		sort = rootView.findViewById(R.id.sort);
		sort.setAdapter(sort_adapter);


		// All four spinners share this fragment as listener; onItemSelected tells them apart by
		// view id.
		thana.setOnItemSelectedListener(this);
		district.setOnItemSelectedListener(this);
		service.setOnItemSelectedListener(this);
		sort.setOnItemSelectedListener(this);

		return rootView;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void onItemSelected(AdapterView<?> parent, View view, int position,
	                           long id) {

		switch (parent.getId()) {
			case R.id.district:
				// On position 0 no district is stored, and the thana spinner keeps its current
				// adapter.
				if (parent.getSelectedItemPosition() == 0) {
					thanaList = getResources().getStringArray(R.array.thana_list);
					thana_adapter = new ArrayAdapter<>(this.getActivity(),
							R.layout.spinner_row, thanaList);
				} else {
					// Example: "Dhaka North" becomes "dhaka north", then "dhaka_north_thana".
					// thana_in holds this resource name only until a thana is picked, which
					// overwrites it with the thana name.
					district_in = district.getSelectedItem().toString().toLowerCase();
					// thana list resource is named after the district, e.g. "<district>_thana"
					thana_in = TextUtils.join("_",
							district_in.split(" ")) + "_thana";
					// Each district entry needs a matching array resource: getIdentifier returns 0
					// when none exists, and getStringArray then throws.
					int resID = getResources().getIdentifier(
							thana_in, "array", getActivity().getPackageName());
					thanaList = getResources().getStringArray(resID);
					thana_adapter = new ArrayAdapter<>(getActivity(),
							R.layout.spinner_row, thanaList);
					// The new adapter changes which thanas can be picked; thana_pos keeps its old
					// value until the thana spinner reports a selection.
					thana.setAdapter(thana_adapter);
				}
				break;
			case R.id.thana:
				listView.setVisibility(View.GONE);
				thana_pos = parent.getSelectedItemPosition();
				thana_in = parent.getSelectedItem().toString().toLowerCase();
				// The current sort position is captured here so a fetch started by a thana change
				// uses the shown sort order.
				sort_in = String.valueOf(sort.getSelectedItemPosition());
				sortFilterFreq ++;
				Log.e("sortFilterFreq1", ""+sortFilterFreq);
				// Fetches only when neither the thana nor the operation is at entry 0. Without a
				// connection it shows the toast and the refresh button, and hides the sort row.
				if (thana_pos != 0 && ser_pos != 0) {
					activeNetwork = cm.getActiveNetworkInfo();
					boolean isConnected = activeNetwork != null &&
							activeNetwork.isConnectedOrConnecting();
					if (isConnected) {
						refresh.setVisibility(View.GONE);
						new FetchHospital().execute();
					}else {
						Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
						refresh.setVisibility(View.VISIBLE);
						sortFilter.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.service:
				listView.setVisibility(View.GONE);
				ser_pos = parent.getSelectedItemPosition();
				// sort_in is refreshed here as well. For the code derived next, operation position
				// 3 gives ser_in "2003".
				sort_in = String.valueOf(sort.getSelectedItemPosition());
				// operation type codes on the server start at 2000
				ser_in = String.format("%s", ser_pos + 2000);
				sortFilterFreq ++;
				Log.e("sortFilterFreq2", ""+sortFilterFreq);
				if (thana_pos != 0 && ser_pos != 0) {
					activeNetwork = cm.getActiveNetworkInfo();
					boolean isConnected = activeNetwork != null &&
							activeNetwork.isConnectedOrConnecting();
					if (isConnected) {
						refresh.setVisibility(View.GONE);
						new FetchHospital().execute();
					}else {
						Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
						refresh.setVisibility(View.VISIBLE);
						sortFilter.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.sort:
				sortFilterFreq ++;
				Log.e("sortFilterFreq3", ""+sortFilterFreq);
				// sort_in is the position as a string; for example, the third entry gives "2".
				sort_in = String.valueOf(parent.getSelectedItemPosition());
				// sortFilterFreq grows on every thana, operation and sort selection, including
				// automatic ones. Sort changes only fetch once it exceeds 5: the three automatic
				// selections when laid out and the thana and operation picks.
				if (thana_pos != 0 && ser_pos != 0 && sortFilterFreq > 5) {
					listView.setVisibility(View.GONE);
					activeNetwork = cm.getActiveNetworkInfo();
					boolean isConnected = activeNetwork != null &&
							activeNetwork.isConnectedOrConnecting();
					if (isConnected) {
						refresh.setVisibility(View.GONE);
						new FetchHospital().execute();
					}else {
						Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
						refresh.setVisibility(View.VISIBLE);
						sortFilter.setVisibility(View.GONE);
					}
				}
		}

	}

	/**
	 * Returns one view model per laboratory in array order, so grid position i matches data[i] in
	 * the click handler; null or empty input gives an empty list.
	 */
	private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] data) {
		ArrayList<LaboratoryViewModel> models = new ArrayList<>();
		if(data != null && data.length > 0)
		{
			for(Laboratory l: data)
				models.add(new LaboratoryViewModel(l, context));
		}
		return models;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * One task per search: a progress dialog first, then the remote call in the background, then
	 * the grid or a no-results toast. An AsyncTask runs only once, so each search creates a new
	 * instance.
	 */
	@SuppressLint("StaticFieldLeak")
	private class FetchHospital extends AsyncTask<Void, Void,
			Laboratory[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.setVisibility(View.GONE);
			// Each task replaces mProgressDialog, and onDestroy cancels whichever one is current.
			mProgressDialog = new ProgressDialog(
					getActivity());
			mProgressDialog.setMessage("খুঁজছে...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Laboratory[] doInBackground(Void... params) {
			RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-finder.example/ad");
			try {
				// Arguments after the path alternate names and values. district_in is still null
				// until a district other than position 0 has been picked.
				String data = fetcher.fetch("client/hospitals", "source", "YOUR_SOURCE_ID",
						"operation", ser_in, "area", thana_in, "city", district_in, "sortBy", sort_in);
				// Gson returns null for a null or empty response, which onPostExecute treats as no
				// results; network and parse errors are caught below and also return null.
				return new Gson().fromJson(data, Laboratory[].class);
			} catch (Exception e) {
				Log.e("FetchHospital", e.getMessage(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Laboratory[] result) {
			super.onPostExecute(result);
			// Nothing is shown on a screen closed or turned meanwhile.
			if (getActivity() == null)
				return;
			mProgressDialog.dismiss();

			// The sort row is shown after every completed fetch, even one with no results.
			sortFilter.setVisibility(View.VISIBLE);
			if (result != null && result.length > 0) {
				listView.setVisibility(View.VISIBLE);
				// A final copy lets the click listener map a grid position back to its laboratory.
				final Laboratory[] data = result;

				CustomAdapterOperation customAdapter = new CustomAdapterOperation(
						context,
						createViewModel(result));
				listView.setAdapter(customAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
						// Branches on the id of the view passed as the clicked item; ids other
						// than the four below do nothing.
						final long viewId = v.getId();
						final Laboratory lab = data[pos];
						if (viewId == R.id.chamber) {
							intent = new Intent(getActivity(), DetailChamberActivity.class);
							intent.putExtra("lab", lab);
							startActivity(intent);
						} else if (viewId == R.id.call) {
							String[] plist = null;
							try
							{
								// For example, "a,b" splits into two entries, and a space after a
								// comma stays in the entry. If reading the numbers throws, plist
								// is still null and the dialog shows the no-number message.
								plist = lab.getAddress().getMobilePhone().split(",");
								ShowAlertDialogWithListview(plist);
							}
							catch (Exception ex) 
							{
								ShowAlertDialogWithListview(plist);
							}
							
						} else if (viewId == R.id.event) {
							// Without a special event, this tap does nothing.
							if (lab.getSpecialEvent() != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(String.format("%s \n%s", lab.getSpecialEvent().getEvent(),lab.getSpecialEvent().getDetail() ));
								builder.setPositiveButton("Ok", null);
								AlertDialog alert = builder.create();
								alert.show();
							}

						} else if (viewId == R.id.review)
						{
							Intent intent = new Intent(getActivity(), ReviewActivity.class);
							intent.putExtra("customerId", String.format("%s", lab.getLabId()));
							// WordUtils.capitalize upper-cases each word's first letter, e.g.
							// "city hospital" becomes "City Hospital".
							intent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
							intent.putExtra("customerType","Lab");
							startActivity(intent);
						}
					}

				});
			} else {
				// Reached both for an empty list and for null, which stands for a failed fetch or
				// an empty response.
				Toast.makeText(context, "দুঃখিত! কোন হাসপাতাল পাওয়া যায়নি!",
						Toast.LENGTH_LONG).show();
			}


		}
	}


	/**
	 * Given numbers, shows them as a tappable list under a centred custom title, and a tap opens
	 * the dialer with "tel:" plus that entry without placing the call. Given null, shows a plain
	 * message dialog with an Ok button instead.
	 */
	private void ShowAlertDialogWithListview(final String[] plist) {
		if(plist != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(plist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String number = plist[which];
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + number));
					startActivity(intent);
				}
			});
			TextView customTitle = new TextView(getActivity());
			customTitle.setText("হাসপাতালের নাম্বার");
			customTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			customTitle.setTextSize(17);
			customTitle.setTextColor(Color.BLACK);
			builder.setCustomTitle(customTitle);
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("হাসপাতালের নাম্বার");
			builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
			builder.setPositiveButton("Ok", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a dialog still showing when the screen goes away mid-fetch, so that it does
		// not outlive the window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}
}
