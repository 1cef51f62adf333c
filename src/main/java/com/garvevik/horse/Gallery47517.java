/*
 * Shows the bundled horse photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * cells from the display and hands PhotoAdapter the size and this activity as click listener; the
 * adapter reads asset names from a string array and loads thumbnails through ImageCache. Each menu
 * item carries the adapter position as its id and the action as its group, and
 * onContextItemSelected decodes both. Setting a wallpaper first checks storage permission, keeping
 * the position in pendingPosition until the grant arrives, then either streams the asset to
 * WallpaperManager or copies it into the public pictures folder and offers it through an
 * attach-data chooser. wallpaperPending links those direct stream calls to the broadcast receiver
 * that shows one success toast.
 */
package com.garvevik.horse;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevik.horse.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo index activity showing the gallery thumbnails.
 */
public class Gallery47517 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Shared by every instance; used only by isParentReachable.
	 */
	private static AndromoActivity.ParentActivityHelper helper = new AndromoActivity.ParentActivityHelper();

	// Pending request code - used for request permission callback
	int requestCode;

	// Get current content ID
	int contentId = -1;

	/**
	 * Photo index waiting on the storage permission request; onRequestPermissionsResult reads it
	 * back to call applyWallpaper.
	 */
	private int pendingPosition;
	/**
	 * Static, so it is read once when the class loads; it gates the wallpaper menu entry and every
	 * wallpaper path below.
	 */
	private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private static boolean canShare = true;

	private int savedPosition = -1;

	/**
	 * Set just before a direct WallpaperManager.setStream call and reset if that call fails, so
	 * only wallpaper changes started here produce a toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * A single final instance, so the object registered in onCreate is the same one unregistered
	 * in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Cell edge in pixels and grid column count, both computed in onCreate before the adapter is
	 * built.
	 */
	private int itemSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid layout with item spacing; any other value selects a plain vertical list.
	 */
	private int layoutType = 1;

	// Photo adapter used by the gallery
    Gallery47517.PhotoAdapter adapter;
    // The RecyclerView
    protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Adapter over the asset file names; its item count is the length of the name array, and each
	 * cell is bound to the asset at the same position.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;

        String[] photoFiles;
        Resources resources;
		/**
		 * Positions in this array are also used to index Gallery47517_photo_files in getPhotoPath,
		 * so both arrays are read at the same index.
		 */
		int photoFilesArrayId = R.array.Gallery47517_photo_index_files;

		private int itemSize;

        // Set photo size explicitly for consistent item size
		public PhotoAdapter(Context context, int size, ItemClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();

			// Read once at construction; a photo appears in the grid only if its name is in this
			// array.
			photoFiles = resources.getStringArray(photoFilesArrayId);

			// Preferred photo size
			itemSize = size;

			// Holders get this listener, so each tap reaches the activity's openDetail.
			listener = clickListener;
		}

		private ItemClickListener listener;

		// Return size of photo list
        @Override
        public final int getItemCount()
        {
            return this.photoFiles.length;
        }

        /**
         * One grid cell: a tap is forwarded to openDetail and a long press builds the context
         * menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
			private ItemClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View view, int size, ItemClickListener listener)
			{
				super(view);

				clickListener = listener;

				view.setOnClickListener(this);

				// With both actions disabled no menu listener is attached, so a long press shows
				// nothing.
				if (canSetWallpaper || canShare)
				{
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);

    			// A layout without the thumbnail view is left unsized, and onBindViewHolder then
    			// skips it.
    			if (thumbnail != null)
    			{
					// Use specified size for consistent item size
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));

    			}
    		}

    		@Override
    		public final void onClick(View view)
    		{
    			if (null != clickListener)
    			{
    				// Reads the position at click time rather than at bind time, so it stays
    				// correct after items shift.
    				final int position = getAdapterPosition();
        			clickListener.openDetail(position);
    			}
				}

				@Override
				public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
				{
					// The position becomes the menu item id and the group picks the action (1
					// wallpaper, 3 share); a long press on the fifth cell adds items (1, 4) and
					// (3, 4).
					final int position = getAdapterPosition();

					menu.setHeaderTitle(R.string.photo_context_menu_title);
					if (canSetWallpaper == true)
					{
						menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
					}
    			if (canShare == true)
    			{
            		menu.add(3, position, 0, R.string.photo_context_menu_share);
    			}
			}
    	}

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
            {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

				// Every holder gets the same edge, so all cells are itemSize by itemSize squares.
				return new Gallery47517.PhotoAdapter.PhotoViewHolder(itemView, itemSize, listener);
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                final Gallery47517.PhotoAdapter.PhotoViewHolder viewHolder = (Gallery47517.PhotoAdapter.PhotoViewHolder)holder;

	if (viewHolder != null && viewHolder.thumbnail != null)
	{
		// Asset names are relative to a fixed gallery folder, so the name bay.jpg is loaded from
		// Gallery47517/gallery_0/bay.jpg.
		final String photoFileName = "Gallery47517/gallery_0/" + photoFiles[position];

		ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoFileName);

		// Associate the view with the intended file name to prevent errors
		// due to asynchronous loading and caching
        viewHolder.thumbnail.setTag(photoFileName);

        // If photo file has been loaded in the background, update the image view immediately
        BitmapDrawable result = imageLoader.loadDrawable(photoFileName, task);

        // A non-null result means the cache returned the drawable at once, so it is shown now;
        // otherwise the view keeps its previous image until the task finishes.
        if (result != null)
        {
			// Set image view and clear cached file name
			viewHolder.thumbnail.setImageDrawable(result);
            viewHolder.thumbnail.setTag(null);
        }
	}
            }
        }

        // Handle wallpaper changed broadcast event
		final class WallpaperReceiver extends BroadcastReceiver
        {
            /**
             * Runs for every wallpaper change broadcast, including changes made by other apps;
             * only the flag decides whether to toast.
             */
            @Override
            public final void onReceive(Context context, Intent intent)
            {
                if (wallpaperPending)
                {
					// Notify user that we've successfully changed the wallpaper
                    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                    // Prevent double-notify
                    wallpaperPending = false;
				}
			}
		}

        // Copy file from AssetFileDescriptor input to File output
		private static void copyAssetToFile(AssetFileDescriptor input, File output) throws IOException
		{
			// Both streams start as null so the finally block closes only the streams that were
			// actually opened.
			BufferedInputStream inputStream = null;
			BufferedOutputStream outputStream = null;

			try
			{
				// Copies in 8 KB chunks until read returns -1; only the number of bytes read is
				// written, because the last chunk may be partial.
				byte[] buffer = new byte[8192];
				int bytes = 0;

				inputStream = new BufferedInputStream(input.createInputStream());
				outputStream = new BufferedOutputStream(new FileOutputStream(output));

				while ((bytes = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytes);
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();

				// Rethrown after logging so copyImageToPictures can delete the partial file and
				// tell the user.
				throw e;
			}
			finally
			{
				try
				{
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();

					throw e;
				}
			}
		}

		// Generate a unique file path to prevent collision with existing photos
		private static String uniqueFilePath(String path, String prefix, String suffix)
		{
			// Tries prefix+suffix first and then numbers the name: if wallpaper.jpg and
			// wallpaper1.jpg exist, wallpaper2.jpg is chosen.
			int counter = 0;
			String fileName = prefix + suffix;
			File file = new File(path, fileName);

			while (file.exists())
			{
				++counter;

				fileName = prefix + counter + suffix;
				file = new File(path, fileName);
			}

			// The file URI string is parsed back to a filesystem path by copyImageToPictures.
			return "file://" + path + File.separator + fileName;
		}

		// Query media content provider to see if file already exists
		private static Uri findOrInsertMediaUri(Context context, File file)
		{
			final String filePath = file.getAbsolutePath();

			// Finds an image row whose DATA column equals the file's absolute path, asking only
			// for its _ID.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] {
				filePath }, null);

			try
			{
				// Only the first matching row is used.
				if (cursor != null && cursor.moveToFirst())
				{
					final int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					final int id = cursor.getInt(idColumnIndex);

					// Builds the content URI as the images base URI plus the row id.
					return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else
					if (file.exists())
					{
						final ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);

						return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}

				return null;
			}
			finally
			{
				// Runs on every return path, so the cursor is closed even when a URI is returned
				// from inside the try.
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

		/**
		 * Maps a grid position to its full asset path by reading Gallery47517_photo_files at that
		 * index on every call; a position outside the array throws ArrayIndexOutOfBoundsException.
		 */
		private String getPhotoPath(int position)
		{
			final String[] photoFiles = getResources().getStringArray(R.array.Gallery47517_photo_files);

			String photoPath = "";

			if (photoFiles[position] != "")
			{
				photoPath = "Gallery47517/gallery_0/" + photoFiles[position];
			}

			return photoPath;
		}

		// Copy the photo asset to the pictures folder and return its file URI
		private Uri copyImageToPictures(int position, boolean isWallpaper)
		{
			// Copies the asset at the position into the public pictures subfolder under a name
			// that does not collide, and returns the copy's file URI.
			String photoPath = getPhotoPath(position);

			if (photoPath != "")
			{
				// Parse file name from the asset path
				Uri photoAsset = Uri.parse(photoPath);

				if (photoAsset != null)
				{
					// For Gallery47517/gallery_0/bay.png the last segment is bay.png and the
					// suffix is .png; asset names need an extension, since the suffix starts at
					// the last dot.
					String prefix = photoAsset.getLastPathSegment();
					String suffix = prefix.substring(prefix.lastIndexOf("."));

					// Wallpaper copies keep the extension but are named wallpaper, so bay.png is
					// saved as wallpaper.png, or wallpaper1.png if that exists.
					if (isWallpaper)
					{
						if (prefix != null && !"".equals(prefix))
						{
							suffix = prefix.substring(prefix.lastIndexOf("."));
							prefix = "wallpaper";
						}
						else
						{
							prefix = "wallpaper";
							suffix = ".jpg";
						}
					}
					else
					{
						if (prefix == null || "".equals(prefix))
						{
							prefix = "image";
							suffix = ".jpg";
						}
					}

					File path = null;
					File outputFile = null;

					// Both branches point at the same subfolder of the pictures directory; only
					// the way the base directory is found differs by API level.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					{
						path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Horse Wallpapers");
					}
					else
					{
						path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Horse Wallpapers");
					}

					if (path.exists() == false)
					{
						// The mkdirs result is ignored; if it fails, the copy below throws
						// IOException, which is logged, caught and reported.
						path.mkdirs();
					}

					// Get unique file name
					String uri = path.getAbsolutePath();

					if (uri != null)
					{
						// Picks a free name inside the folder, so earlier copies are never
						// overwritten.
						uri = uniqueFilePath(uri, prefix, suffix);
					}

					Uri outputUri = null;

					if (uri != null)
					{
						// Output file in the pictures folder
						outputUri = Uri.parse(uri);

						if (outputUri != null)
						{
							outputFile = new File(outputUri.getPath());
						}
					}

					if (outputFile != null)
					{
						try
						{
							// AssetManager.openFd only works for assets stored uncompressed in the
							// APK; otherwise it throws a FileNotFoundException, which the
							// IOException handler below catches.
							final AssetFileDescriptor input = getResources().getAssets().openFd(photoPath);

							copyAssetToFile(input, outputFile);

							// Initiate media scan
							Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);

							// The media scan runs asynchronously; launchSetWallpaper does not wait
							// for it, because findOrInsertMediaUri inserts a row itself when the
							// scan has not added one yet.
							sendBroadcast(scanIntent);
						}
						catch(IOException e)
						{
							e.printStackTrace();

							// Remove the partial copy and notify user
							outputFile.delete();
							Toast.makeText(Gallery47517.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}

					// Returned even when the copy failed; the file is then gone, so the caller
					// finds no media row and launches nothing.
					return outputUri;
				}
			}

			// Reached when the position has no asset path.
			return null;
		}

		/**
		 * Entry point for the wallpaper action, called both right after the menu choice and after
		 * the permission grant; only below Gingerbread, and only when WallpaperSupport does not
		 * ask for the attach-data intent, is the asset streamed straight to WallpaperManager.
		 */
		private void applyWallpaper(int position)
		{
			if (canSetWallpaper == true)
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && (!(WallpaperSupport.useAttachDataIntent())))
				{
					// Back-compat
					String photoPath = getPhotoPath(position);
	
					if (photoPath != "")
					{
						try
						{
							// Listen for wallpaper change events
							wallpaperPending = true;
		
							// The flag is raised before setStream so the change broadcast that
							// follows a success finds it set.
							final InputStream input = getResources().getAssets().open(photoPath);
							WallpaperManager wm = WallpaperManager.getInstance(Gallery47517.this);
	
							try
							{
								// The asset stream is closed in finally whether setStream succeeds
								// or throws.
								wm.setStream(input);
							}
							finally
							{
								input.close();
							}
						}
						catch(IOException e)
						{
							// Reset flag on failure
							wallpaperPending = false;
		
							// Failed to set wallpaper, notify user
							Toast.makeText(Gallery47517.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					// Launch Android activity
					launchSetWallpaper(position);
				}
			}
		}

		// Set wallpaper image from photo index
		private void launchSetWallpaper(int position)
		{
			// Copies the photo out, looks up or creates its MediaStore row, and offers the content
			// URI to apps that accept ACTION_ATTACH_DATA; if no app can take it, it falls back to
			// WallpaperSupport or a direct setStream.
			if (canSetWallpaper == true)
			{
				String photoPath = getPhotoPath(position);

				if (photoPath != "")
				{
					// Copy the image to the pictures folder
					Uri savedImage = copyImageToPictures(position, canSetWallpaper);
					// The chooser gets the media content URI, not the file URI, because the grant
					// flags below apply to content URIs.
					Uri uri = findOrInsertMediaUri(Gallery47517.this, new File(savedImage.getPath()));

					if (uri != null)
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");

						// Give read and write permissions
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

						// Started as a new task from the chooser.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try
						{
							// ActivityNotFoundException means no installed app handles the
							// attach-data intent.
							startActivity(chooser);
						}
						catch(ActivityNotFoundException e)
						{
							// Try alternate method
							if (WallpaperSupport.canLaunchAlternate())
							{
								WallpaperSupport.launchAlternate(Gallery47517.this);
							}
							else
							{
								// Back-compat
								try
								{
									// Same direct-stream path as applyWallpaper, with the same
									// flag and toast handling.
									if (photoPath != "")
									{
										try
										{
											// Listen for wallpaper change events
											wallpaperPending = true;
								
											final InputStream input = getResources().getAssets().open(photoPath);
											WallpaperManager wm = WallpaperManager.getInstance(Gallery47517.this);
											try
											{
												wm.setStream(input);
											}
											finally
											{
												input.close();
											}
										}
										catch(IOException e2)
										{
											// Reset flag on failure
											wallpaperPending = false;
								
											// Failed to set wallpaper, notify user
											Toast.makeText(Gallery47517.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
							}
								}
								catch(NullPointerException e3)
								{
								}
							}
						}
					}
				}
			}
		}

		@Override
		public boolean onContextItemSelected(MenuItem item)
		{
			// Item id and group id were set in PhotoViewHolder.onCreateContextMenu: id is the
			// photo position, group is the action.
			final int position = item.getItemId();

			// The holder's position is -1 when its item is no longer in the adapter; such items go
			// to the superclass.
			if (position != -1)
			{
				switch(item.getGroupId())
				{
					case 1:
						if (canSetWallpaper == true)
						{
							// Keep track of the pending position (photo index)
							requestCode = 2;

							// The position and request code are stored before the permission check
							// because the grant arrives later in onRequestPermissionsResult, and
							// PermissionRationaleListener reads requestCode.
							pendingPosition = position;

							// Check for WRITE_EXTERNAL_STORAGE permission
        	        									if (ContextCompat.checkSelfPermission(Gallery47517.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        							        						!= PackageManager.PERMISSION_GRANTED)
        		        								{
        		           								   // Should we show an explanation?
        			        								   if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery47517.this,
        			                    								   Manifest.permission.WRITE_EXTERNAL_STORAGE))
        			        								   {
        			                							// Open confirmation dialog
        			                							String rationale = getString(R.string.file_save_permission_request);
        			                							// On OK the listener requests the permission with
        			                							// this activity's requestCode, so the answer goes to
        			                							// the same case 2 handler.
        			                							PermissionRationaleListener listener = new PermissionRationaleListener(Gallery47517.this);
        				
        												        new android.support.v7.app.AlertDialog.Builder(Gallery47517.this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        			        								   }
        			        								   else
        			        								   {
        			        								        // Direct request
        											                ActivityCompat.requestPermissions(Gallery47517.this,
        					                                        		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        					                                        		2);
        			        								   }
        	        									}
        	        									else
        							        			{
        	        										// Permission already held, so the wallpaper is
        	        										// applied without waiting.
        	        										applyWallpaper(position);
        	        									}
						}
						break;
					// Group 2 is never added to the menu; it is consumed here without action.
					case 2:
						break;
					case 3:
						if (canShare == true)
						{
        						Intent intent = null;
        						if (canShare == true)
						    {
                					 // The share type is always image/jpeg, whatever the asset's
                					 // extension.
                					 intent = new Intent(Intent.ACTION_SEND);
                					 intent.setType("image/jpeg");

									String photoPath = getPhotoPath(position);

									if (photoPath != "")
									{
										// The stream URI is the file asset provider's authority
										// followed by the asset path, so the receiving app reads
										// the photo straight from the APK assets without a copy.
										intent.putExtra(android.content.Intent.EXTRA_STREAM,
											Uri.parse("content://com.garvevik.horse.provider.FileAssetProvider/" + photoPath));
										intent = Intent.createChooser(intent, getString(R.string.share_using));
									}
									else
									{
										intent = null;
									}
								}

								// Show the share chooser
								if (intent != null)
								{
									startActivity(intent);
								}
							}
						break;
					default:
						// Groups not created by this activity go to the superclass.
						return super.onContextItemSelected(item);
				}

				// Handled!
				return true;
			}

			return super.onContextItemSelected(item);
		}

		@Override
		protected String getActivityTitleForAnalytics()
		{
			return getString(R.string.Gallery47517_activity_title);
		}

		@Override
		protected String getActivityTypeForAnalytics()
		{
			return "Photo Index";
		}

		@Override
		protected boolean getHandleCustomWindowColor()
		{
			return false;
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			// Adds the R.id.market entry, handled in onOptionsItemSelected.
			menu.add(0, R.id.market, 0, R.string.Market173751_title);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		protected boolean isDetailActivity()
		{
			return false;
		}

		@Override
		public void onDelayedAdLoad()
		{
			super.onDelayedAdLoad();

			// Loads the content banner into contentAdLayout; onCreate also loads it once.
			AdLoader.loadBannerAd(Gallery47517.this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
		}

		@Override
		protected void setContentView()
		{
			setContentView(R.layout.photo_index_main);
		}

		@Override
		public void onBackPressed()
		{
			super.onBackPressed();
		}

		@Override
		protected boolean isToolbarEnabled()
		{
			return true;
		}

		@Override
		public String[] getParentClassNamesArray()
		{
			// Parent activities are listed as class names in a string array resource.
			return getResources().getStringArray(R.array.activity_000_classes);
		}

		@Override
		protected boolean isParentReachable()
		{
			return helper.isParentReachable(this, "material");
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// Registered here and unregistered in onDestroy, so wallpaper changes are heard for
			// the whole life of the activity, even while it is stopped.
			IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

			registerReceiver(wallpaperReceiver, filter);

				// Ensure contentId is correctly initialized
				if (contentId == -1)
				{
					// -1 marks an id that has not been read yet; it is then taken from
					// AppSettings.
					contentId = AppSettings.getContentId(this);
				}

			// Set the toolbar title
			setToolbarTitle(R.string.Gallery47517_activity_title);

        // The RecyclerView
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
			// Determine size of thumbnails based on screen size
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// Cells start at a third of the shorter side: on 1080x1920 this is min(360, 640) = 360
			// and 1080 / 360 gives 3 columns exactly.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount = display.getWidth() / itemSize;

			// Rounds the column count up when the width is not an exact multiple: on 1000x1500,
			// 333 gives 1000 / 333 = 3, but 3 < 3.003, so 4 columns.
			if (spanCount < (double)display.getWidth() / (double)itemSize)
			{
				++spanCount;
			}

			// Recalculate item size
			itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

			switch(layoutType)
			{
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case 0:
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

            recyclerView.setLayoutManager(layoutManager);

			adapter = new Gallery47517.PhotoAdapter(this, itemSize, this);

			if (layoutType == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadBannerAd(Gallery47517.this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.market)
		{
			// Handles the entry added in onCreateOptionsMenu.
			new Market173751().runIntent(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// 2 is the code used by both the direct request and PermissionRationaleListener; a denial
		// or an empty result does nothing.
		switch(requestCode)
		{
			case 2:
			{
				// Check if permission was granted
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// We have permission! Do relevant work.
					applyWallpaper(pendingPosition);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}

		@Override
		public void onResume()
		{
			super.onResume();
		}

		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onStop()
		{
			super.onStop();
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();

			// Pairs the registration in onCreate.
			unregisterReceiver(wallpaperReceiver);
		}

	/**
	 * Starts the detail activity, found by class name, with the tapped position as index_position;
	 * CLEAR_TOP reuses an existing instance on the stack, and a missing class leaves the tap with
	 * no effect.
	 */
	@Override
	public final void openDetail(int position)
	{
				try
				{
						Class<?> cls = Class.forName("com.garvevik.horse.Gallery47517_Content");
						Intent intent = new Intent(Gallery47517.this, cls);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("index_position", position);

						//-- Invoke an Intent to open the Second Activity
						IntentLauncher.launch(Gallery47517.this, intent);
				}
				catch(ClassNotFoundException e)
				{
		}

		}
}
