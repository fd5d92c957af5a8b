/*
 * Shows one shared word-learning entry, or an advertisement entry, as a reusable list row, and
 * sends every action on it to MainActivity helpers. Init must run first: it inflates
 * item_share_info into this layout, caches the child views through FindView and attaches every
 * click listener. SetContent then stores the entry in _shareInfo, which the listeners and download
 * callbacks read later, and fills the views through SetInfoContent or SetAdContent. Votes, share
 * counts, deletions, review actions and dictionary updates build a request URL on
 * SysConfiguration.ShareUrl and run a MainActivity runnable on a new thread. The like buttons keep
 * their state in view tags "1" and "0", which the toggle methods, ShouldUseBackInfo and
 * SetInfoUseBtnVisibility share, and horizontal swipes are caught in onInterceptTouchEvent and
 * reported through SlideEvent.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.ChangeShareInfoType;
import com.midenor.config.IndexDicUpdateEnum;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UIConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserConfig;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.AudioLoadParam;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.OnUpdateDateListener;
import com.midenor.ui.listener.SlideMotionEvent;
import com.midenor.ui.share.third.ShareEntryFragment;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.WordInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareContentItem extends LinearLayout {

	/**
	 * Context that getInstance passes to the constructor, so it must be assigned before the first
	 * getInstance call.
	 */
	public static Context applicationContext;
	/**
	 * Lazily created shared instance returned by getInstance; rows built with the adapter
	 * constructor are separate objects and never stored here.
	 */
	private static ShareContentItem contentItem;

	/**
	 * Assigned only when Init receives a MainActivity; otherwise it stays null, and the handlers
	 * that check the network and show toasts read it.
	 */
	private MainActivity _activity = null;
	/**
	 * Entry currently bound to this row, replaced on every SetContent or SetInfoContent call;
	 * listeners read it at click time and download callbacks compare their load key against it so
	 * a row reused for another entry ignores late results.
	 */
	private ShareInfoItem _shareInfo = null;
	/**
	 * Handed to the delete, review and pick runnables as RefreshView so they can refresh the
	 * surrounding list when their request finishes.
	 */
	private IPullRefreshFinished _refreshView = null;
	/**
	 * Set only by the two-argument constructor; when it is null, the icon reload after a download
	 * and the like-button refresh in ToggleUseButton are skipped.
	 */
	private ShareInfoViewAdapter _adapter = null;

	private RoundImageView userIconImageView = null;
	private ImageView tipIconImageView = null;
	private ImageView readWordImageView = null;
	private TextView praiseTextView = null;
	private TextView shitTextView = null;
	private TextView shareTextView = null;
	private View praisePanel = null;
	private View shitPanel = null;
	private View sharePanel = null;
	private TextView wordNameTextView = null;
	private TextView baseInfoTextView = null; // 音标+英文解释
	private TextView memorizeTextView = null;
	private TextView sentenceTextView = null;
	private TextView userNoteTextView = null;
	private MyImageView picImageView = null;
	private TextView timeTextView = null;
	private Button deleteTextView = null;
	private TextView showDetailTextView = null;
	private ImageView purchaseImageView = null;
	private ProgressBar audioLoadProgress = null;
	private View conformDeletPanel = null;
	private TextView conformDeleteTextView = null;
	private TextView cancelDeleteTextView = null;
	private ImageView seperateLineImageView = null;
	private ImageView mShareImage;
	private ImageView mPraiseImage;
	private ImageView mShitImage;

	private View shareCheckPanel = null;
	private TextView deleteCheckTextView = null;
	private TextView passCheckTextView = null;
	private TextView keepCheckTextView = null;
	private TextView constrainCheckTextView = null;
	private TextView cancelCheckTextView = null;

	private View shareEditPanel = null;
	private TextView editSharePicTextView = null;
	private TextView editShareTextTextView = null;
	private TextView markPickedTextView = null;
	private ImageView seperateImageview = null;
	private TextView cancelEditShareTextView = null;

	private ImageView explandUseFuncBtn = null;
	private ImageView foldUseFuncBtn = null;
	private ImageView useExplanationBtn = null;
	private ImageView useMemorizeBtn = null;
	private ImageView useSentenceBtn = null;
	private ImageView useNotesBtn = null;
	private ImageView usePicBtn = null;

	private View explanationPanel = null;
	private View memorizeWayPanel = null;
	private View sentencePanel = null;
	private View userNotesPanel = null;
	private View picPanel = null;

	private View bottomBtnPanel = null;

	/**
	 * Picture currently shown in picImageView; SetIcon recycles it through ClearWordPicRes when a
	 * different bitmap arrives, and the picture click handler tests it to choose between opening
	 * the full picture and retrying the download.
	 */
	private Bitmap mpicBitmap = null;
	/**
	 * User icon currently shown; SetShareUserIcon recycles it when a different bitmap arrives, so
	 * each row owns only the icon it displays.
	 */
	private Bitmap mUserIconBitmap = null;

	/**
	 * Full-size picture handed to PicShowFragment, shared by all rows; the previous one is
	 * recycled before the next is loaded, so at most one is held at a time.
	 */
	private static Bitmap mBigBitmap = null;

	/**
	 * Reset to true by InitUseBtnVisibility and SetAdContent, so every newly bound entry starts
	 * with the like buttons folded away.
	 */
	private boolean mIsFuncFolded = true;// 用户使用按钮是否是收缩的

	public static String loginShare = ""; //弹出登录界面后，分享登录界面的显示哪些内容

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public ShareContentItem(Context context) {
		super(context);
	};

	public ShareContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	};

	public ShareContentItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Synchronized so concurrent callers receive the same instance. The instance is only
	 * constructed here, not initialised, so the caller must run Init before SetContent, because
	 * the content methods use views that only FindView assigns.
	 */
	public static synchronized ShareContentItem getInstance() {
		if (contentItem == null) {
			contentItem = new ShareContentItem(applicationContext);
		}
		return contentItem;
	}

	/**
	 * Only this constructor keeps an adapter; the other three leave _adapter null.
	 */
	public ShareContentItem(Context context, ShareInfoViewAdapter adapter) {
		super(context);
		_adapter = adapter;
	}

	/**
	 * Selects which part of an entry a row shows; ShowPartion holds the selection and the
	 * visibility, margin and picture logic branches on it.
	 */
	public static enum ShareShowPartionEnum {
		ShowAll(0), ShowMemorizeWay(1), ShowPicture(2), ShowJoke(3);

		private int value;

		ShareShowPartionEnum(int v) {
			value = v;
		}

		public int GetValue() {
			return value;
		}

		/**
		 * Maps a stored integer back to a value; any unknown number, for example 7 or -1, falls
		 * back to ShowAll.
		 */
		public static ShareShowPartionEnum BuildFrom(int v) {
			if (v == ShowAll.GetValue()) {
				return ShowAll;
			} else if (v == ShowMemorizeWay.GetValue()) {
				return ShowMemorizeWay;
			} else if (v == ShowPicture.GetValue()) {
				return ShowPicture;
			} else if (v == ShowJoke.GetValue()) {
				return ShowJoke;
			} else {
				return ShowAll;
			}
		}
	}

	/**
	 * Read by SetInfoContent, SetInfoUseBtnVisibility and LoadPic, so it should be set before
	 * SetContent for the layout to match the chosen mode.
	 */
	public ShareShowPartionEnum ShowPartion = ShareShowPartionEnum.ShowAll;

	/**
	 * The order here matters: the layout is inflated into this view before FindView looks up
	 * children, and FindView must run before any visibility call or listener below.
	 * CheckBtnVisibility returns at once if no entry is bound yet, and the three counters start at
	 * "0".
	 */
	public void Init(Context context, IPullRefreshFinished iPullRefreshFinished) {
		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}
		_refreshView = iPullRefreshFinished;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_share_info, ShareContentItem.this);

		FindView();

		CheckBtnVisibility();
		// The confirmation panel stays hidden until deleteTextView is tapped.
		conformDeletPanel.setVisibility(View.INVISIBLE);
		audioLoadProgress.setVisibility(View.GONE);
		// With no entry bound, these calls only set the counter labels; nothing is written back to
		// an entry.
		SetPraiseBtnText(0);
		SetShitBtnText(0);
		SetShareBtnText(0);

		ChangeDayNightMode(ShareContentItem.this);

		// Each tap first retries the sharer icon download, then returns for ads, and otherwise
		// opens the account screen when CanInqueryUserInfo allows it. The fragment receives its
		// input through static lists: a one-element list with the sharer id and a matching list
		// with an empty description, both assigned before the fragment is shown.
		userIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_shareInfo != null) {
					LoadShareUserIconFromWeb(_shareInfo.ShareUserId);
				}
				// 如果是广告，直接返回
				if (MainActivity.app.IsAdItem(_shareInfo)) {
					return;
				}
				if (!CanInqueryUserInfo)
					return;
				List<Long> list = new ArrayList<>();
				List<String> list1 = new ArrayList<>();
				list.add(_shareInfo.ShareUserId);
				list1.add("");
				MainActivity.UserAccountInfoFragment fragment =
						new MainActivity.UserAccountInfoFragment();
				MainActivity.UserAccountInfoFragment.mUserIdList = list;
				MainActivity.UserAccountInfoFragment.mUserDEscriptionList = list1;
				MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		// The whole word panel and the speaker icon both route to ClickReadWord, so either target
		// plays the word.
		findViewById(R.id.word_read_panel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickReadWord();
					}
				});

		readWordImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickReadWord();
			}
		});

		// Plays the example sentence from local audio if present. Otherwise it warns when the
		// network is down but still goes on to request a download when CanDownloadAudio allows it;
		// the loader is keyed by the word name and the parameter carries both word and sentence.
		sentenceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_shareInfo != null
						&& !Tools.IsNullOrEmpty(_shareInfo.WordName)) {
					if (MainActivity.app.IsLocalAudioExist(
							_shareInfo.WordName, _shareInfo.Sentence)) {
						MainActivity.ReadWord(_shareInfo.WordName,
								_shareInfo.Sentence,
								SoundDataEnum.EnglishSentence);
						return;
					} else {
						// The offline toast does not return, so the download attempt below still
						// runs.
						if (NetTools
								.isNetworkAvailable(_activity) == false) {
							_activity
									.ShowToast(_activity
											.getString(R.string.no_net_service));
						}
						// 下载发音
						if (MainActivity.app.CanDownloadAudio()) {
							// The progress bar stays visible until the loader calls back, and
							// loadFinish hides it whether or not audio arrived.
							audioLoadProgress.setVisibility(View.VISIBLE);

							AudioLoadParam param = new AudioLoadParam();
							param.WordName = _shareInfo.WordName;
							param.EnglishSentence = _shareInfo.Sentence;
							MainActivity.app.asynNetAudioLoader.loadData(
									_shareInfo.WordName, param,
									new DataLoadCallback() {

										@Override
										public boolean loadFinish(Object data,
												String loadKey) {
											audioLoadProgress.setVisibility(View.GONE);
											// Audio is played only if the local file now exists;
											// returning false reports to the loader that nothing
											// usable was loaded.
											if (MainActivity.app.IsLocalAudioExist(_shareInfo.WordName,_shareInfo.Sentence)) {
												// 读音
												MainActivity.ReadWord(loadKey, _shareInfo.Sentence,SoundDataEnum.EnglishSentence);
												return true;
											} else {
												return false;
											}
										}
									});
						}

					}
				}
			}
		});

		// When a valid thumbnail is shown, ads open their link page and other entries open the
		// full local picture in PicShowFragment. When the thumbnail is not valid, for example
		// after a failed download, the tap retries LoadPic for the current entry.
		picImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.IsBitmapValid(mpicBitmap)) {
					// 如果是广告，则点击队整弹出广告
					if (MainActivity.app.IsAdItem(_shareInfo)) {
						ShowLinkPage();
						return;
					}

					// 从本地搜索
					if (MainActivity.app
							.IsLocalWordPicExist(_shareInfo.PicName)) {
						// The shared full-size bitmap is recycled before being replaced, so only
						// the newest picture stays in memory across all rows.
						if (Tools.IsBitmapValid(mBigBitmap)) {
							mBigBitmap.recycle();
							mBigBitmap = null;
						}
						mBigBitmap = MainActivity.app
								.GetLocalWordPic(_shareInfo.PicName);
						if (mBigBitmap != null) {
							MainActivity.PicShowFragment fragment = new MainActivity.PicShowFragment();
							fragment.SetInitBitmap(mBigBitmap);
							MainActivity.SetOuterFunctionFragment(fragment,
									R.anim.fade_in, R.anim.fade_out);
						}
					}
				} else if (_shareInfo != null) {
					LoadPic(_shareInfo.WordName, _shareInfo.PicName);
				}
			}
		});

		// Works only when CanSearchRelativeWordInfo is set, which defaults to false. Words are
		// extracted from the displayed text, which includes the memorize-way name prefix added by
		// GetMemorizeText, and an empty result shows a toast instead of opening the related words
		// screen.
		memorizeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CanSearchRelativeWordInfo == true) {
					List<String> words = MainActivity.app
							.GetWordsFromSentence(memorizeTextView.getText()
									.toString());
					if (words != null && words.size() > 0) {
						MainActivity.RelatedWordsFragment fragment = new MainActivity.RelatedWordsFragment();
						fragment.RelatedWordsList = words;
						MainActivity.SetOuterFunctionFragment(fragment,
								R.anim.slide_in_right, R.anim.slide_out_left);
					} else {
						MainActivity.mainActivity.ShowToast(MainActivity.app
								.getResources()
								.getString(R.string.no_word_text));
					}
				}
			}
		});

		// The first tap only swaps the delete button for the confirmation panel; the request
		// itself is sent by the confirm button's listener.
		deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conformDeletPanel.setVisibility(View.VISIBLE);
				deleteTextView.setVisibility(View.GONE);
			}
		});

		// The share counter request is sent as soon as the share screen opens, not after the user
		// completes a share.
		mShareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareEntryFragment fragment = new ShareEntryFragment();
				fragment.InitSharePic(MainActivity.getShareBitmap(_shareInfo));
				MainActivity.SetOuterFunctionFragment(fragment, 0, 0);
				// 增加分享计数
				ProcShareValue();
			}
		});

		// Shared by the confirm-delete button and the review panel's delete button. It proceeds if
		// the user may see the delete button or may review entries, and sends the sharer's id as
		// uid, so an entry with id 7 by sharer 42 gives ShareUrl?op=delete&uid=42&id=7.
		View.OnClickListener onClickListenr = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_shareInfo != null) {
					if (MainActivity.app.CanShowDeleteBtn(_shareInfo) == false
							&& MainActivity.app.CanCheckShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_delete_shareinfo));
						return;
					}

					MainActivity.DeleteShareDataParam param = new MainActivity.DeleteShareDataParam();
					param.RefreshView = _refreshView;
					param.DeleteItemId = _shareInfo.Id;
					param.WordName = _shareInfo.WordName;
					param.RequestUrl = SysConfiguration.ShareUrl + "?op=delete"
							+ "&uid=" + _shareInfo.ShareUserId + "&id="
							+ _shareInfo.Id;
					new Thread(new MainActivity.DeleteShareDataRunnable(param)).start();

				}
			}
		};
		conformDeleteTextView.setOnClickListener(onClickListenr);

		// Cancelling restores the delete button and hides the confirmation again.
		cancelDeleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conformDeletPanel.setVisibility(View.INVISIBLE);
				deleteTextView.setVisibility(View.VISIBLE);
			}
		});

		// 点赞
		praiseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProcPraise();
			}
		});
		mPraiseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcPraise();
			}
		});

		// 踩
		shitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcShit();
			}
		});
		mShitImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcShit();
			}
		});

		// 点击table item，删除状态复原
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conformDeletPanel.setVisibility(View.INVISIBLE);
			}
		});

		// For ads the tip icon removes the ad by posting DeleteAdRunnable to viewHandler instead
		// of starting a thread. For other entries it reads the permissions from the last login
		// attribute: an entry under review shows the review panel to reviewers and the edit panel
		// to managers, while a passed entry shows only the edit panel to managers and hides the
		// review panel.
		tipIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.IsAdItem(_shareInfo)) {
					// 广告删除
					MainActivity.app.viewHandler
							.post(new MainActivity.DeleteAdRunnable(_shareInfo.Id,
									_refreshView));
				} else {// 记录修改
					UserAttribute attr = new UserAttribute(
							MainActivity.app.SysConfig.LastLoginUserAttribute);
					if (MainActivity.app.IsShareInfoCheckingStatus(_shareInfo)) {
						// 处于审核状态
						if (attr.CanCheckSahreInfo()) {
							// 设置审核按钮可见
							shareCheckPanel.setVisibility(View.VISIBLE);
						}
						if (attr.CanManageShareInfo()) {
							// The mark-picked option and its separator are hidden once the entry
							// is already picked, so it cannot be marked twice from this menu.
							if (MainActivity.app
									.IsShareInfoPickedStatus(_shareInfo)) {
								markPickedTextView.setVisibility(View.GONE);
								seperateImageview.setVisibility(View.GONE);
							} else {
								markPickedTextView.setVisibility(View.VISIBLE);
								seperateImageview
										.setVisibility(View.VISIBLE);
							}
							shareEditPanel.setVisibility(View.VISIBLE);
						} else {
							shareEditPanel.setVisibility(View.GONE);
						}
					} else {
						// 处于已通过界面
						if (attr.CanManageShareInfo()) {
							// 隐藏审核按钮
							shareCheckPanel.setVisibility(View.GONE);
							if (MainActivity.app
									.IsShareInfoPickedStatus(_shareInfo)) {
								markPickedTextView.setVisibility(View.GONE);
								seperateImageview.setVisibility(View.GONE);
							} else {
								markPickedTextView.setVisibility(View.VISIBLE);
								seperateImageview
										.setVisibility(View.VISIBLE);
							}
							shareEditPanel.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// The review panel's delete uses the same listener and permission check as the normal
		// delete confirmation.
		deleteCheckTextView.setOnClickListener(onClickListenr);
		cancelCheckTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareCheckPanel.setVisibility(View.GONE);
			}
		});

		// Pass, keep and constrain differ only in the op value. Unlike delete, they send the
		// logged-in user's id as uid, for example ShareUrl?op=checkshare&id=7&uid=5 for entry 7
		// reviewed by user 5, and all three use CheckShareDataRunnable.
		passCheckTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_shareInfo != null) {
					if (MainActivity.app.CanCheckShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_check_shareinfo));
						return;
					}

					MainActivity.DeleteShareDataParam param = new MainActivity.DeleteShareDataParam();
					param.RefreshView = _refreshView;
					param.DeleteItemId = _shareInfo.Id;
					param.WordName = _shareInfo.WordName;

					param.RequestUrl = SysConfiguration.ShareUrl
							+ "?op=checkshare" + "&id=" + _shareInfo.Id
							+ "&uid="
							+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
					new Thread(new MainActivity.CheckShareDataRunnable(param)).start();
				}
			}
		});

		// Same request as pass, with op=keepshare.
		keepCheckTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_shareInfo != null) {
					if (MainActivity.app.CanCheckShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_check_shareinfo));
						return;
					}

					MainActivity.DeleteShareDataParam param = new MainActivity.DeleteShareDataParam();
					param.RefreshView = _refreshView;
					param.DeleteItemId = _shareInfo.Id;
					param.WordName = _shareInfo.WordName;

					param.RequestUrl = SysConfiguration.ShareUrl
							+ "?op=keepshare" + "&id=" + _shareInfo.Id
							+ "&uid="
							+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
					new Thread(new MainActivity.CheckShareDataRunnable(param)).start();
				}
			}
		});

		// Same request as pass, with op=constrainshare.
		constrainCheckTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_shareInfo != null) {
					if (MainActivity.app.CanCheckShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_check_shareinfo));
						return;
					}

					MainActivity.DeleteShareDataParam param = new MainActivity.DeleteShareDataParam();
					param.RefreshView = _refreshView;
					param.DeleteItemId = _shareInfo.Id;
					param.WordName = _shareInfo.WordName;

					param.RequestUrl = SysConfiguration.ShareUrl
							+ "?op=constrainshare" + "&id=" + _shareInfo.Id
							+ "&uid="
							+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
					new Thread(new MainActivity.CheckShareDataRunnable(param)).start();
				}
			}
		});

		// The edit panel closes before the permission check, so it closes even when the toast
		// refuses the action. Picking sends op=filtershare through PickShareDataRunnable.
		markPickedTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEditPanel.setVisibility(View.GONE);
				if (_shareInfo != null) {
					if (MainActivity.app.CanManageShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_manage_shareinfo));
						return;
					}

					MainActivity.DeleteShareDataParam param = new MainActivity.DeleteShareDataParam();
					param.RefreshView = _refreshView;
					param.DeleteItemId = _shareInfo.Id;
					param.WordName = _shareInfo.WordName;

					param.RequestUrl = SysConfiguration.ShareUrl
							+ "?op=filtershare" + "&id=" + _shareInfo.Id
							+ "&uid="
							+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
					new Thread(new MainActivity.PickShareDataRunnable(param)).start();

				}
			}
		});

		// EditTextFragment is configured through static fields before it is shown; the listener
		// parameter carries this row and the entry so the edited text can be applied back to them.
		editShareTextTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEditPanel.setVisibility(View.GONE);
				if (_shareInfo != null) {
					if (MainActivity.app.CanManageShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_manage_shareinfo));
						return;
					}

					MainActivity.EditTextFragment.initShowEnum = MainActivity.EditTextFragment.ShowEditPartionEnum.ShowAll;
					MainActivity.EditTextFragment.mShowRestoreBtn = false;
					MainActivity.EditShareInfoTextParam param = new MainActivity.EditShareInfoTextParam();
					param.ShowDialog = true;
					param.ShareItemView = ShareContentItem.this;
					param.shareInfo = _shareInfo;

					MainActivity.EditTextFragment fragment = new MainActivity.EditTextFragment();
					fragment.SetEditTextEvent(new MainActivity.EditShareInfoTextListener(
							param));
					MainActivity.SetOuterFunctionFragment(fragment,
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});

		// A new custom picture name is generated from the word for the replacement picture, while
		// the fragment's static tag is set to the entry's current picture name.
		editSharePicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEditPanel.setVisibility(View.GONE);
				if (_shareInfo != null) {
					if (MainActivity.app.CanManageShareInfo() == false) {
						_activity.ShowToast(_activity.getResources()
								.getString(
										R.string.no_right_to_manage_shareinfo));
						return;
					}

					MainActivity.EditPictureFragment fragment = new MainActivity.EditPictureFragment();
					MainActivity.EditPictureFragment.tag = _shareInfo.PicName;
					MainActivity.EditPictureFragment.ShowRestoreBtn(false);

					MainActivity.EditShareInfoPicParam param = new MainActivity.EditShareInfoPicParam();
					param.PicName = MainActivity.app
							.GenerateCustomPicName(_shareInfo.WordName);
					param.ShareItemView = ShareContentItem.this;
					param.ShowDialog = true;
					param.ShareInfoId = _shareInfo.Id;
					param.UserId = MainActivity.app.SysConfig.LastLoginUserID;
					fragment.SetEditPictureEvent(new MainActivity.EditShareInfoPicListener(
							param));
					MainActivity.SetOuterFunctionFragment(fragment,
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});

		cancelEditShareTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEditPanel.setVisibility(View.GONE);
			}
		});

		// The purchase icon and the detail text both open the entry's link page.
		purchaseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLinkPage();
			}
		});

		showDetailTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLinkPage();
			}
		});

		// 使用信息
		explandUseFuncBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsFuncFolded = false;
				SetInfoUseBtnVisibility(_shareInfo, mIsFuncFolded);
			}
		});

		foldUseFuncBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsFuncFolded = true;
				SetInfoUseBtnVisibility(_shareInfo, mIsFuncFolded);
			}
		});

		// Managers update the shared index dictionary on the server, and the button toggles only
		// after that request succeeds; other users toggle their local learn info at once.
		useExplanationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.CanManageShareInfo()) {
					ManageIndexDic(IndexDicUpdateEnum.UpdateExplanation);
				} else {
					ToggleUseButton(IndexDicUpdateEnum.UpdateExplanation);
				}
			}
		});

		useMemorizeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.CanManageShareInfo()) {
					ManageIndexDic(IndexDicUpdateEnum.UpdateMemoryWay);
				} else {
					ToggleUseButton(IndexDicUpdateEnum.UpdateMemoryWay);
				}
				// The host's runnable is posted right after the click in both branches, so for
				// managers it runs before the server update has finished.
				if (useMemoryRunnable != null) {
					MainActivity.app.viewHandler.post(useMemoryRunnable);
				}
			}
		});

		useSentenceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.CanManageShareInfo()) {
					ManageIndexDic(IndexDicUpdateEnum.UpdateSentence);
				} else {
					ToggleUseButton(IndexDicUpdateEnum.UpdateSentence);
				}
			}
		});

		useNotesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.CanManageShareInfo()) {
					ManageIndexDic(IndexDicUpdateEnum.UpdateJoke);
				} else {
					ToggleUseButton(IndexDicUpdateEnum.UpdateJoke);
				}
			}
		});

		usePicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.app.CanManageShareInfo()) {
					ManageIndexDic(IndexDicUpdateEnum.UpdatePic);
				} else {
					ToggleUseButton(IndexDicUpdateEnum.UpdatePic);
				}
				// As with the memorize button, the host's runnable is posted right after the
				// click.
				if (usePicRunnable != null) {
					MainActivity.app.viewHandler.post(usePicRunnable);
				}
			}
		});

	}

	/**
	 * Works like the sentence click but plays the word itself with SoundDataEnum.Word; the
	 * local-audio check and the download parameter still pass the word and sentence as a pair.
	 */
	public void ClickReadWord() {
		if (_shareInfo != null && !Tools.IsNullOrEmpty(_shareInfo.WordName)) {
			if (MainActivity.app.IsLocalAudioExist(_shareInfo.WordName,
					_shareInfo.Sentence)) {
				MainActivity.ReadWord(_shareInfo.WordName, _shareInfo.WordName,
						SoundDataEnum.Word);
				return;
			} else {
				if (NetTools.isNetworkAvailable(_activity) == false) {
					_activity.ShowToast(_activity
							.getString(R.string.no_net_service));
				}
				// 下载发音
				if (MainActivity.app.CanDownloadAudio()) {
					audioLoadProgress.setVisibility(View.VISIBLE);

					AudioLoadParam param = new AudioLoadParam();
					param.WordName = _shareInfo.WordName;
					param.EnglishSentence = _shareInfo.Sentence;
					MainActivity.app.asynNetAudioLoader.loadData(
							_shareInfo.WordName, param,
							new DataLoadCallback() {

								@Override
								public boolean loadFinish(Object data,
										String loadKey) {
									audioLoadProgress.setVisibility(View.GONE);
									if (MainActivity.app
											.IsLocalAudioExist(_shareInfo.WordName,
													_shareInfo.Sentence)) {
										// 读音
										MainActivity.ReadWord(loadKey, loadKey,
												SoundDataEnum.Word);
										return true;
									} else {
										return false;
									}
								}
							});
				}
			}
		}
	}

	// 点赞
	public void ProcPraise() {
		// Users who are not logged in are sent to LoginFragment, with BackFragment set to the
		// current fragment's name or the home fragment so login can return there. With no network
		// a toast is shown; otherwise ChangeShareItemRunnable receives this row so it can update
		// the praise counter when the server answers.
		if (MainActivity.app.IsUserLogined() == false) {
			MainActivity.ClearOuterFunctionFragment();
			MainActivity.LoginFragment fragment = new MainActivity.LoginFragment();
			if (MainActivity.currentFragment != null) {
				MainActivity.LoginFragment.BackFragment = MainActivity.currentFragment
						.GetFragmentName();
			} else {
				MainActivity.LoginFragment.BackFragment = MainActivity.HomeFragment.Name;
			}
			MainActivity.SetOuterFragment(fragment, 0, 0);
			return;
		}
		if (NetTools.isNetworkAvailable(_activity) == false) {
			_activity.ShowToast(_activity.getString(R.string.no_net_service));
			return;
		}

		MainActivity.ChangeShareValueParam param = new MainActivity.ChangeShareValueParam();
		param.shareInfo = _shareInfo;
		param.ShareItemId = _shareInfo.Id;
		param.ShareItem = ShareContentItem.this;
		param.type = ChangeShareInfoType.Praise;
		param.RequestUrl = SysConfiguration.ShareUrl + "?op=addpraise" + "&id="
				+ _shareInfo.Id + "&uid="
				+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
		new Thread(new MainActivity.ChangeShareItemRunnable(param)).start();
	}

	// 踩
	public void ProcShit() {
		// Identical flow to ProcPraise, with op=addshit and ChangeShareInfoType.Shit.
		if (MainActivity.app.IsUserLogined() == false) {
			MainActivity.ClearOuterFunctionFragment();
			MainActivity.LoginFragment fragment = new MainActivity.LoginFragment();
			if (MainActivity.currentFragment != null) {
				MainActivity.LoginFragment.BackFragment = MainActivity.currentFragment
						.GetFragmentName();
			} else {
				MainActivity.LoginFragment.BackFragment = MainActivity.HomeFragment.Name;
			}
			MainActivity.SetOuterFragment(fragment, 0, 0);
			return;
		}
		if (NetTools.isNetworkAvailable(_activity) == false) {
			_activity.ShowToast(_activity.getString(R.string.no_net_service));
			return;
		}

		MainActivity.ChangeShareValueParam param = new MainActivity.ChangeShareValueParam();
		param.shareInfo = _shareInfo;
		param.ShareItemId = _shareInfo.Id;
		param.ShareItem = ShareContentItem.this;
		param.type = ChangeShareInfoType.Shit;
		param.RequestUrl = SysConfiguration.ShareUrl + "?op=addshit" + "&id="
				+ _shareInfo.Id + "&uid="
				+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
		new Thread(new MainActivity.ChangeShareItemRunnable(param)).start();
	}

	/**
	 * 分享之
	 */
	public void ProcShareValue() {
		// Unlike praise and shit, there is no login or network check; the uid is whatever
		// LastLoginUserID holds.
		MainActivity.ChangeShareValueParam param = new MainActivity.ChangeShareValueParam();
		param.shareInfo = _shareInfo;
		param.ShareItemId = _shareInfo.Id;
		param.ShareItem = ShareContentItem.this;
		param.type = ChangeShareInfoType.Share;
		param.RequestUrl = SysConfiguration.ShareUrl + "?op=addshare" + "&id="
				+ _shareInfo.Id + "&uid="
				+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
		new Thread(new MainActivity.ChangeShareItemRunnable(param)).start();
	}

	/**
	 * Does nothing without an entry or a non-empty LinkUrl; the URL reaches the browser fragment
	 * through its static InitUrl field.
	 */
	public void ShowLinkPage() {
		if (_shareInfo == null || Tools.IsNullOrEmpty(_shareInfo.LinkUrl)) {
			return;
		}
		MainActivity.WebBrowserFragment.InitUrl = _shareInfo.LinkUrl;
		MainActivity.SetOuterFunctionFragment(
				new MainActivity.WebBrowserFragment(), R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	// 获取View里的组件
	private void FindView() {
		// Every view field used by the listeners and the content methods is assigned here; the
		// casts depend on the view types declared in item_share_info.
		mShareImage = (ImageView) findViewById(R.id.btn_share);
		mPraiseImage = (ImageView) findViewById(R.id.btn_praise);
		mShitImage = (ImageView) findViewById(R.id.btn_shit);
		praiseTextView = (TextView) findViewById(R.id.praise_text);
		shitTextView = (TextView) findViewById(R.id.shit_text);
		shareTextView = (TextView) findViewById(R.id.share_text);
		praisePanel = findViewById(R.id.praise_panel);
		shitPanel = findViewById(R.id.shit_panel);
		sharePanel = findViewById(R.id.share_panel);

		userIconImageView = (RoundImageView) findViewById(R.id.user_icon);
		readWordImageView = (ImageView) findViewById(R.id.read_icon);
		tipIconImageView = (ImageView) findViewById(R.id.tip_icon);
		wordNameTextView = (TextView) findViewById(R.id.word_name);
		baseInfoTextView = (TextView) findViewById(R.id.base_info_view);
		memorizeTextView = (TextView) findViewById(R.id.memorize_view);
		sentenceTextView = (TextView) findViewById(R.id.sentence_view);
		userNoteTextView = (TextView) findViewById(R.id.usernote_view);
		picImageView = (MyImageView) findViewById(R.id.pic_view);
		timeTextView = (TextView) findViewById(R.id.time_view);
		showDetailTextView = (TextView) findViewById(R.id.btn_show_detail);
		purchaseImageView = (ImageView) findViewById(R.id.purchase_icon);
		audioLoadProgress = (ProgressBar) findViewById(R.id.audio_load_progress);

		deleteTextView = (Button) findViewById(R.id.btn_delete);
		conformDeletPanel = findViewById(R.id.conform_deletpanel);
		conformDeleteTextView = (TextView) findViewById(R.id.conform_delete);
		cancelDeleteTextView = (TextView) findViewById(R.id.cancel_delete);
		seperateLineImageView = (ImageView) findViewById(R.id.seperate_line);

		shareCheckPanel = findViewById(R.id.check_shareinfo_panel);
		deleteCheckTextView = (TextView) findViewById(R.id.delete_check_shareinfo);
		passCheckTextView = (TextView) findViewById(R.id.pass_check_shareinfo);
		keepCheckTextView = (TextView) findViewById(R.id.keep_check_shareinfo);
		constrainCheckTextView = (TextView) findViewById(R.id.constrain_check_shareinfo);
		cancelCheckTextView = (TextView) findViewById(R.id.cancel_check_shareinfo);

		shareEditPanel = findViewById(R.id.edit_shareinfo_panel);
		editSharePicTextView = (TextView) findViewById(R.id.edit_pic_shareinfo);
		editShareTextTextView = (TextView) findViewById(R.id.edit_text_shareinfo);
		markPickedTextView = (TextView) findViewById(R.id.mark_pick_text_shareinfo);
		seperateImageview = (ImageView) findViewById(R.id.seperate_line_p3);
		cancelEditShareTextView = (TextView) findViewById(R.id.cancel_edit_shareinfo);

		explandUseFuncBtn = (ImageView) findViewById(R.id.expland_use_btn_image);
		foldUseFuncBtn = (ImageView) findViewById(R.id.fold_use_btn_image);
		useExplanationBtn = (ImageView) findViewById(R.id.use_explanation_image);
		useMemorizeBtn = (ImageView) findViewById(R.id.use_memorize_image);
		useSentenceBtn = (ImageView) findViewById(R.id.use_sentence_image);
		useNotesBtn = (ImageView) findViewById(R.id.use_notes_image);
		usePicBtn = (ImageView) findViewById(R.id.use_pic_image);

		explanationPanel = findViewById(R.id.layout_explanation);
		memorizeWayPanel = findViewById(R.id.layout_memorize);
		sentencePanel = findViewById(R.id.layout_sentence);
		userNotesPanel = findViewById(R.id.layout_notes);
		picPanel = findViewById(R.id.layout_pic);

		bottomBtnPanel = findViewById(R.id.layout_btn);
	}

	// 改变白天黑夜模式
	public void ChangeDayNightMode(View shareItem) {
		// Colours, icons and alpha are applied only when IsNightMode is false; in night mode this
		// method changes nothing, and the views keep their state.
		if (MainActivity.app.SysConfig.IsNightMode == false) {
			praiseTextView.setTextColor(MainActivity.app.getResources().getColorStateList(R.color.remember_text_color_night));

			tipIconImageView.setImageResource(R.mipmap.ad_delete);

			TypedValue value = new TypedValue();
			// getValue with resolveRefs true lets the dimen resource hold a plain float, read here
			// with getFloat; the picture and the user icon use the same alpha value.
			MainActivity.app.getResources().getValue(R.dimen.picture_alpha_value, value, true);
			float alpha = value.getFloat();
			picImageView.setAlpha(alpha);

			TypedValue userIconValue = new TypedValue();
			MainActivity.app.getResources().getValue(R.dimen.picture_alpha_value, userIconValue, true);
			float userIconAlpha = userIconValue.getFloat();
			userIconImageView.setAlpha(userIconAlpha);

			// 每个字的颜色和字体大小属性
			wordNameTextView.setTextColor(_activity.getResources().getColorStateList(R.color.voice_word_style));
			// 注释的颜色属性
			baseInfoTextView.setTextColor(_activity.getResources().getColorStateList(R.color.common_text_color));
			memorizeTextView .setTextColor(_activity.getResources().getColorStateList(R.color.memroize_way_color));
			// 例句的颜色和字体大小属性
			sentenceTextView.setTextColor(_activity.getResources().getColorStateList(R.color.voice_stream_sentence_style));
			// 留言的颜色属性
			userNoteTextView.setTextColor(_activity.getResources().getColorStateList(R.color.joke_color));
			// 时间的颜色属性大小暂无属性
			timeTextView.setTextColor(_activity.getResources().getColorStateList(R.color.timeColor));
			purchaseImageView.setImageResource(R.mipmap.purchase);
			conformDeletPanel.setBackgroundResource(R.drawable.panel_small_btn);
			conformDeleteTextView.setTextColor(_activity.getResources().getColor(R.color.title_font_color));
			cancelDeleteTextView.setTextColor(_activity.getResources().getColor(R.color.title_font_color));
			seperateLineImageView.setBackgroundResource(R.color.title_font_color);
		}
	}

	/**
	 * Does nothing until an entry is bound. Ads hide the delete, purchase and praise controls,
	 * show the ad-delete tip icon and show the detail text only when a link exists. Other entries
	 * choose the tip icon in this order: hidden for default dictionary info, edit icon for
	 * managers, a review-status icon when ShowStatue is set, otherwise hidden.
	 */
	public void CheckBtnVisibility() {
		if (_shareInfo == null)
			return;
		if (MainActivity.app.IsAdItem(_shareInfo)) {
			deleteTextView.setVisibility(View.GONE);
			purchaseImageView.setVisibility(View.GONE);
			praiseTextView.setVisibility(View.GONE);
			tipIconImageView.setImageResource(R.mipmap.ad_delete);
			tipIconImageView.setVisibility(View.VISIBLE);

			if (MainActivity.app.HasLinkUrl(_shareInfo)) {
				showDetailTextView.setVisibility(View.VISIBLE);
			} else {
				showDetailTextView.setVisibility(View.GONE);
			}
		} else {
			// 删除按钮是否可见
			if (MainActivity.app.CanShowDeleteBtn(_shareInfo)) {
				deleteTextView.setVisibility(View.VISIBLE);
			} else {
				deleteTextView.setVisibility(View.GONE);
			}

			showDetailTextView.setVisibility(View.GONE);

			// web默认信息不显示tip图标
			if (_shareInfo.IsDefaultDictionaryInfo) {
				tipIconImageView.setVisibility(View.GONE);
			} else if (MainActivity.app.CanManageShareInfo()) {
				tipIconImageView.setImageResource(R.mipmap.edit_share);
				tipIconImageView.setVisibility(View.VISIBLE);
			} else if (ShowStatue) {
				tipIconImageView.setVisibility(View.VISIBLE);
				// 按审核状态显示tip图标
				if (MainActivity.app.IsShareInfoCheckingStatus(_shareInfo)) {
					tipIconImageView
							.setImageResource(R.mipmap.share_info_checking);
				} else if (MainActivity.app.IsShareInfoPassStatus(_shareInfo)) {
					tipIconImageView.setImageResource(R.mipmap.share_info_pass);
				} else {
					tipIconImageView
							.setImageResource(R.mipmap.share_info_unpass);
				}
			} else {
				tipIconImageView.setVisibility(View.GONE);
			}

			praiseTextView.setVisibility(View.VISIBLE);

			// 有推广信息
			if (MainActivity.app.HasLinkUrl(_shareInfo)) {
				purchaseImageView.setVisibility(View.VISIBLE);
			} else {
				purchaseImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null for a null item; otherwise formats the item's pronunciation and explanation.
	 */
	public static SpannableString GetBaseInfo(ShareInfoItem item) {
		if (item == null)
			return null;

		String pronounceSign = item.Pronunciation;// 音标
		String simpleEnglishExplanation = item.Explanation;// 中文解释

		return GetBaseInfo(pronounceSign, simpleEnglishExplanation);
	}

	/**
	 * Builds "[pron]  explanation" with spans. For pronunciation "ab" and explanation "xyz" the
	 * text is "[ab]  xyz": the first span starts at 0 with length 1+2+3 = 6, covering the brackets
	 * and two spaces, and the second starts at 6 with length 3. If both inputs are empty the text
	 * is empty and null is returned.
	 */
	public static SpannableString GetBaseInfo(String pronounceSign,
			String simpleEnglishExplanation) {
		StringBuilder sb = new StringBuilder();
		int start = -1; // 音标开始位置
		int length = 0; // 音标长度
		int start2 = -1; // 中文解释开始位置
		int length2 = 0; // 中文解释长度
		if (!Tools.IsNullOrEmpty(pronounceSign)) {
			start = sb.length();
			sb.append("[");
			sb.append(pronounceSign);
			sb.append("]");
			sb.append("  ");
			length = 1 + pronounceSign.length() + 3;
		}

		if (!Tools.IsNullOrEmpty(simpleEnglishExplanation)) {
			start2 = sb.length();
			sb.append(simpleEnglishExplanation);
			length2 = simpleEnglishExplanation.length();
		}
		SpannableString SS = new SpannableString(sb.toString());
		if (length > 0) {// 音标
			SS.setSpan(UIConfiguration.shareInfoPronunciationSizeSpan, start,
					start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SS.setSpan(UIConfiguration.pronunCustomTypefaceSpan, start, start
					+ length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (length2 > 0) { // 中文解释
			// CharacterStyle.wrap gives a distinct span object, because setting the same span
			// object twice on one Spannable moves it instead of adding a second range.
			SS.setSpan(CharacterStyle.wrap(UIConfiguration.shareInfoPronunciationSizeSpan), start2,
					start2 + length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (SS.length() == 0) {
			return null;
		}
		return SS;
	}

	/**
	 * Returns "<way name>: <description>", or an empty string when the item is null or
	 * IsNullOrEmpty(description, true) reports it empty; callers test that empty string to hide
	 * the memorize part.
	 */
	public static String GetMemorizeText(ShareInfoItem item) {
		if (item == null)
			return "";

		if (!Tools.IsNullOrEmpty(item.MemorizeMetholdDescription, true)) {
			return WordInfo.GetMemorizeWayName(item.MemorizeMetholdType, false)
					+ ": " + item.MemorizeMetholdDescription;
		} else {
			return "";
		}
	}

	/**
	 * Returns "<type name>: <sentence> <explanation>", leaving out the explanation part when it is
	 * empty, and returns an empty string when the item or the sentence is missing.
	 */
	public static String GetSentenceText(ShareInfoItem item) {
		if (item == null)
			return "";

		if (!Tools.IsNullOrEmpty(item.Sentence, true)) {
			if (!Tools.IsNullOrEmpty(item.SentenceExplanation)) {
				return WordInfo.GetSentenceTypeName(item.SentenceType, false)
						+ ": " + item.Sentence + " "
						+ item.SentenceExplanation;
			} else {
				return WordInfo.GetSentenceTypeName(item.SentenceType, false)
						+ ": " + item.Sentence;
			}
		} else {
			return "";
		}
	}

	// 采用精选的分享
	private void UseShareInfo(boolean useExplanation, boolean useMemorize,
			boolean useSentence, boolean useNotes, boolean usePic) {
		// Adopts the chosen parts of the bound entry into the user's local learn data; a user who
		// is not logged in is sent to login first, the same way ProcPraise does.
		if (MainActivity.app.IsUserLogined() == false) {
			MainActivity.ClearOuterFunctionFragment();
			MainActivity.LoginFragment fragment = new MainActivity.LoginFragment();
			if (MainActivity.currentFragment != null) {
				MainActivity.LoginFragment.BackFragment = MainActivity.currentFragment
						.GetFragmentName();
			} else {
				MainActivity.LoginFragment.BackFragment = MainActivity.HomeFragment.Name;
			}
			MainActivity.SetOuterFragment(fragment, 0, 0);
			return;
		}
		if (_shareInfo == null)
			return;

		// Finds or creates the learn item, so adopting a part of a word the user has never studied
		// adds a new item to the list.
		LearnInfoWordItem item = MainActivity.app
				.FindLearnInfoFromUserData(_shareInfo.WordName);
		if (item == null) {
			item = new LearnInfoWordItem();
			item.WordName = _shareInfo.WordName;
			MainActivity.app.LearnInfosAdd(item);
		}

		item.WordName = _shareInfo.WordName;

		if (useExplanation) {
			item.ModifiedBriefExplanation = _shareInfo.Explanation;
		}
		if (useMemorize) {
			item.ModifiedMemorizeMetholdType = _shareInfo.MemorizeMetholdType;
			item.ModifiedMemorizeMetholdDescription = _shareInfo.MemorizeMetholdDescription;
		}
		if (useSentence) {
			item.ModifiedSentenceType = _shareInfo.SentenceType;
			item.ModifiedSentence = _shareInfo.Sentence;
			item.ModifiedSentenceExplanation = _shareInfo.SentenceExplanation;
		}
		if (useNotes) {
			item.UserNotes = _shareInfo.UserNotes;
		}
		if (usePic) {
			item.ModifiedPicName = _shareInfo.PicName;
		}
		// LinkUrl is copied on every adoption, whichever parts were chosen.
		item.LinkUrl = _shareInfo.LinkUrl;
		SimpleDateFormat sdf = new SimpleDateFormat(
				UserConfig.DefaultTimeFormat);
		// The modification time is stored in epoch milliseconds.
		item.ModifyContentTimeStamp = System.currentTimeMillis();
	}

	// 取消采用精选的分享
	private void StopUseShareInfo(boolean useExplanation, boolean useMemorize,
			boolean useSentence, boolean useNotes, boolean usePic) {
		// Reverses UseShareInfo for the chosen parts by resetting them to defaults: empty strings,
		// MemorizeWaysEnum.Association and SentenceTypeEnum.Empty. It still creates the learn item
		// if it is missing, and LinkUrl is left as it is.
		if (MainActivity.app.IsUserLogined() == false) {
			MainActivity.ClearOuterFunctionFragment();
			MainActivity.LoginFragment fragment = new MainActivity.LoginFragment();
			if (MainActivity.currentFragment != null) {
				MainActivity.LoginFragment.BackFragment = MainActivity.currentFragment
						.GetFragmentName();
			} else {
				MainActivity.LoginFragment.BackFragment = MainActivity.HomeFragment.Name;
			}
			MainActivity.SetOuterFragment(fragment, 0, 0);
			return;
		}
		if (_shareInfo == null)
			return;

		LearnInfoWordItem item = MainActivity.app
				.FindLearnInfoFromUserData(_shareInfo.WordName);
		if (item == null) {
			item = new LearnInfoWordItem();
			item.WordName = _shareInfo.WordName;
			MainActivity.app.LearnInfosAdd(item);
		}

		item.WordName = _shareInfo.WordName;

		if (useExplanation) {
			item.ModifiedBriefExplanation = "";
		}
		if (useMemorize) {
			item.ModifiedMemorizeMetholdType = MemorizeWaysEnum.Association;
			item.ModifiedMemorizeMetholdDescription = "";
		}
		if (useSentence) {
			item.ModifiedSentenceType = SentenceTypeEnum.Empty;
			item.ModifiedSentence = "";
			item.ModifiedSentenceExplanation = "";
		}
		if (useNotes) {
			item.UserNotes = "";
		}
		if (usePic) {
			item.ModifiedPicName = "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(
				UserConfig.DefaultTimeFormat);
		item.ModifyContentTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Recycles the previously owned icon whenever a different bitmap, including null, is passed;
	 * passing the same bitmap again keeps it. A null or recycled bitmap shows the ad icon for ads
	 * and the default user image for others.
	 */
	public void SetShareUserIcon(Bitmap bitmap, boolean animate) {
		if (mUserIconBitmap != bitmap) {
			ClearShareUserIconRes();
		}
		if (bitmap == null || bitmap.isRecycled()) {
			if (MainActivity.app.IsAdItem(_shareInfo)) {
				userIconImageView.setImageResource(R.mipmap.default_ad_icon);
				return;
			}
			mUserIconBitmap = null;
			userIconImageView.setImageBitmap(MainActivity.app
					.GetDefaultUserImg());
		} else {
			UITools.CoreSetImage(userIconImageView, bitmap, animate);
			mUserIconBitmap = bitmap;
		}
	}

	/**
	 * Resets to the default icon first so a reused row does not show the previous sharer's icon;
	 * ids of 0 or less mean no icon. The local cache is tried before the web.
	 */
	public void LoadShareUserIcon(long sharerID) {
		SetShareUserIcon(null, false);

		if (sharerID <= 0) {
			return;
		}
		Bitmap bitmap = MainActivity.app.GetLocalUserIcon(MainActivity.app
				.GetUserIconName(sharerID));

		if (bitmap == null) {
			// 从web上下载
			LoadShareUserIconFromWeb(sharerID);
		} else {
			SetShareUserIcon(bitmap, false);
		}
	}

	/**
	 * The callback ignores results for a row now bound to a different sharer by comparing the load
	 * key with the current ShareUserId. Icons are scaled to 100 by 100, with compression decided
	 * from the raw byte length, and the adapter is then asked to reload user icons.
	 */
	public void LoadShareUserIconFromWeb(long sharerID) {
		if (sharerID <= 0) {
			return;
		}
		MainActivity.app.asynNetImageLoader.loadData(String.valueOf(sharerID),
				MainActivity.app.GetShareIconLoadParam(sharerID),
				new DataLoadCallback() {

					@Override
					public boolean loadFinish(Object data, String loadKey) {
						DefaultImage icon = (DefaultImage) data;
						if (icon == null
								|| _shareInfo == null
								|| !loadKey.equals(String
										.valueOf(_shareInfo.ShareUserId))) {// 收藏记录已经不存在，即使下载了，也不显示图标
							return false;
						}
						SetShareUserIcon(
								(Bitmap) icon.GetImage(100,
										100,
										MainActivity.app.CanCompressUserIcon(icon.GetRawByteLength())),
								false);
						// 刷新
						if (_adapter != null) {
							_adapter.ReloadPicUserIcon();
						}
						return true;
					}
				});
	}

	/**
	 * Same ownership rule as SetShareUserIcon: a different bitmap recycles the old one, and an
	 * invalid bitmap falls back to the default picture image.
	 */
	private void SetIcon(Bitmap bitmap, boolean animate) {
		if (this.mpicBitmap != bitmap) {
			ClearWordPicRes();
		}
		if (Tools.IsBitmapValid(bitmap) == false) {
			this.mpicBitmap = null;
			picImageView.setImageBitmap(MainActivity.app.GetDefaultPicImg());
		} else {
			UITools.CoreSetImage(picImageView, bitmap, animate);
			this.mpicBitmap = bitmap;
		}
	}

	public void SetIcon(Bitmap bitmap) {
		SetIcon(bitmap, false);
	}

	/**
	 * With no picture name, or in memorize-only mode, the default image is shown. Otherwise the
	 * default is shown first, then the local cache is tried, then a download keyed by the picture
	 * name; its callback drops the result if the key is non-empty and no longer matches the
	 * entry's PicName, and scales the image to at most 800 by 800.
	 */
	private void LoadPic(String word, String picName) {
		if (Tools.IsNullOrEmpty(picName)
				|| ShowPartion == ShareShowPartionEnum.ShowMemorizeWay) {
			SetIcon(null, true);
		} else {
			SetIcon(null, false);
			Bitmap bitmap = MainActivity.app.GetLocalWordPic(picName, true);
			if (bitmap != null) {
				SetIcon(bitmap);
			} else {
				MainActivity.app.asynNetImageLoader.loadData(picName,
						MainActivity.app.GetShareStreamPicLoadParam(word,
								picName), new DataLoadCallback() {
							@Override
							public boolean loadFinish(Object data,
									String loadKey) {
								DefaultImage icon = (DefaultImage) data;
								if (icon == null || _shareInfo == null
										|| (!Tools.IsNullOrEmpty(loadKey)
												&& !loadKey
														.equals(_shareInfo.PicName))) {// 收藏记录已经不存在，即使下载了，也不显示图标
									return false;
								}
								SetIcon((Bitmap) icon.GetImage(800, 800),
										true);
								return true;
							}
						});
			}
		}
	}

	// 设置内容
	public void SetContent(ShareInfoItem item) {
		// Chooses the layout by asking the app whether the entry is an ad; both paths store the
		// entry in _shareInfo.
		_shareInfo = item;
		if (MainActivity.app.IsAdItem(_shareInfo)) {
			SetAdContent(_shareInfo);
		} else {
			SetInfoContent(_shareInfo);
		}
	}

	/**
	 * Rows are reused, so every transient panel (delete confirmation, review, edit, audio
	 * progress) is reset here. The counter setters also write the counts back into the item.
	 * Default dictionary info hides the vote panels as INVISIBLE, which keeps their space in the
	 * layout.
	 */
	public void SetInfoContent(ShareInfoItem item) {
		_shareInfo = item;
		if (userIconImageView != null)
			userIconImageView.setImageBitmap(MainActivity.app
					.GetDefaultUserImg());

		CheckBtnVisibility();
		conformDeletPanel.setVisibility(View.INVISIBLE);
		shareCheckPanel.setVisibility(View.GONE);
		shareEditPanel.setVisibility(View.GONE);
		audioLoadProgress.setVisibility(View.GONE);

		// 设置点赞踩分享的页面
		SetPraiseBtnText(item.Praise);
		SetShitBtnText(item.Shit);
		SetShareBtnText(item.Share);

		if (_shareInfo.IsDefaultDictionaryInfo) {
			praisePanel.setVisibility(View.INVISIBLE);
			shitPanel.setVisibility(View.INVISIBLE);

		} else {
			praisePanel.setVisibility(View.VISIBLE);
			shitPanel.setVisibility(View.VISIBLE);
		}

		SpannableString baseInfotext = GetBaseInfo(item);
		// GetBaseInfo returns null when both parts are empty, so that case hides the view.
		if (baseInfotext != null && !baseInfotext.toString().isEmpty()) {
			baseInfoTextView.setText(baseInfotext);
			baseInfoTextView.setVisibility(View.VISIBLE);
		} else {
			baseInfoTextView.setVisibility(View.GONE);
		}

		// 每个字的颜色和字体大小属性
		UITools.CoreSetText(wordNameTextView,
				item.WordName, true);

		// 注释的颜色属性
		UITools.CoreSetText(memorizeTextView,
				GetMemorizeText(item), true);

		// 例句的颜色和字体大小属性
		UITools.CoreSetText(sentenceTextView,
				GetSentenceText(item), true);

		// 留言的颜色属性
		UITools.CoreSetText(userNoteTextView,
				item.UserNotes, true);

		// 时间的颜色属性大小暂无属性
		UITools.CoreSetText(timeTextView, item.TimeStamp, true);

		// The focused section gets a 32-pixel top margin (setMargins takes pixels) only in its own
		// mode; the margin is set back to 0 otherwise because a reused row may still carry it.
		if (ShowPartion == ShareShowPartionEnum.ShowMemorizeWay
				&& memorizeTextView.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) memorizeWayPanel
					.getLayoutParams();
			lp1.setMargins(lp1.leftMargin, 32, lp1.rightMargin, lp1.bottomMargin);
			memorizeWayPanel.setLayoutParams(lp1);
		} else {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) memorizeWayPanel
					.getLayoutParams();
			lp1.setMargins(lp1.leftMargin, 0, lp1.rightMargin, lp1.bottomMargin);
			memorizeWayPanel.setLayoutParams(lp1);
		}

		if (ShowPartion == ShareShowPartionEnum.ShowJoke
				&& userNoteTextView.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) userNotesPanel
					.getLayoutParams();
			lp1.setMargins(lp1.leftMargin, 32, lp1.rightMargin, lp1.bottomMargin);
			userNotesPanel.setLayoutParams(lp1);
		} else {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) userNotesPanel
					.getLayoutParams();
			lp1.setMargins(lp1.leftMargin, 0, lp1.rightMargin, lp1.bottomMargin);
			userNotesPanel.setLayoutParams(lp1);
		}

		// The fold state is reset before the layout is computed, so each bound entry starts
		// folded; the icons are loaded last, after the text and layout are in place.
		InitUseBtnVisibility();
		SetInfoUseBtnVisibility(item, mIsFuncFolded);
		bottomBtnPanel.setVisibility(View.VISIBLE);

		// 设置用户icon
		LoadShareUserIcon(item.ShareUserId);
		LoadPic(item.WordName, item.PicName);
	}

	/**
	 * Ad rows hide the explanation, sentence, time and memorize text, every like button and the
	 * bottom buttons. The memorize panel appears only when a description exists and HideMemWay is
	 * false, and the picture panel always shows; LoadPic gets an empty word.
	 */
	public void SetAdContent(ShareInfoItem item) {
		userIconImageView.setImageResource(R.mipmap.default_ad_icon);
		CheckBtnVisibility();
		conformDeletPanel.setVisibility(View.INVISIBLE);
		shareCheckPanel.setVisibility(View.GONE);
		shareEditPanel.setVisibility(View.GONE);
		audioLoadProgress.setVisibility(View.GONE);

		// 音标和中文解释
		baseInfoTextView.setVisibility(View.GONE);// 不被显示

		// 单词的名称
		UITools.CoreSetText(wordNameTextView,
				item.WordName, true);

		// 留言的颜色属性
		UITools.CoreSetText(userNoteTextView,
				item.UserNotes, true);

		sentenceTextView.setVisibility(View.GONE);// 不被显示
		// 时间的颜色属性大小暂无属性
		timeTextView.setVisibility(View.GONE);// 不被显示

		memorizeTextView.setVisibility(View.GONE);// 不被显示广告

		mIsFuncFolded = true;

		explandUseFuncBtn.setVisibility(View.GONE);
		userIconImageView.setVisibility(View.VISIBLE);
		foldUseFuncBtn.setVisibility(View.GONE);
		useExplanationBtn.setVisibility(View.GONE);
		useMemorizeBtn.setVisibility(View.GONE);
		useSentenceBtn.setVisibility(View.GONE);
		useNotesBtn.setVisibility(View.GONE);
		usePicBtn.setVisibility(View.GONE);

		if (Tools.IsNullOrEmpty(item.MemorizeMetholdDescription)) {
			memorizeWayPanel.setVisibility(View.GONE);
		} else {
			if(MainActivity.app.HideMemWay()){
				memorizeWayPanel.setVisibility(View.GONE);
			}else{
				memorizeWayPanel.setVisibility(View.VISIBLE);
			}
		}
		picPanel.setVisibility(View.VISIBLE);
		explanationPanel.setVisibility(View.GONE);
		bottomBtnPanel.setVisibility(View.GONE);

		// 设置用户icon
		LoadShareUserIcon(item.ShareUserId);
		LoadPic("", item.PicName);
	}

	/**
	 * For each part, the like button is visible when ShowAll is expanded or the mode focuses on
	 * that part, INVISIBLE otherwise, and GONE when the part is empty. Its icon and tag show
	 * whether the local learn item holds the same value; with no local item they are left
	 * untouched. For example ShowAll folded shows the expand button and the user icon while every
	 * like button stays INVISIBLE.
	 */
	public void SetInfoUseBtnVisibility(ShareInfoItem item, boolean fold) {
		LearnInfoWordItem localInfo = null;
		if (item != null) {
			localInfo = MainActivity.app
					.FindLearnInfoFromUserData(item.WordName);
		}
		if (ShowPartion == ShareShowPartionEnum.ShowAll && fold)// 刚好又处在最小化下的全部显示
			explandUseFuncBtn.setVisibility(View.VISIBLE);
		else
			explandUseFuncBtn.setVisibility(View.INVISIBLE);

		if (ShowPartion == ShareShowPartionEnum.ShowAll && !fold) {
			userIconImageView.setVisibility(View.INVISIBLE);
			foldUseFuncBtn.setVisibility(View.VISIBLE);
		} else {
			userIconImageView.setVisibility(View.VISIBLE);
			foldUseFuncBtn.setVisibility(View.INVISIBLE);
		}

		if (item != null && !Tools.IsNullOrEmpty(item.UserNotes)) {
			if ((ShowPartion == ShareShowPartionEnum.ShowAll && !fold)
					|| (ShowPartion == ShareShowPartionEnum.ShowJoke)) {
				if (localInfo != null && item != null) {
					if (item.UserNotes.equals(localInfo.UserNotes)) {
						useNotesBtn.setImageResource(R.mipmap.icon_like);
						useNotesBtn.setTag("1");
					} else {
						useNotesBtn.setImageResource(R.mipmap.icon_unlike);
						useNotesBtn.setTag("0");
					}
				}
				useNotesBtn.setVisibility(View.VISIBLE);
			} else {
				useNotesBtn.setVisibility(View.INVISIBLE);
			}
			// The user notes panel is hidden here whenever notes exist, in every mode.
			userNotesPanel.setVisibility(View.GONE);// 固定隐藏
		} else {
			useNotesBtn.setVisibility(View.GONE);
		}

		if ((ShowPartion == ShareShowPartionEnum.ShowAll && !fold)
				|| (ShowPartion == ShareShowPartionEnum.ShowPicture)) {
			if (localInfo != null && item != null) {
				if (item.PicName.equals(localInfo.ModifiedPicName)) {
					usePicBtn.setImageResource(R.mipmap.icon_like);
					usePicBtn.setTag("1");
				} else {
					usePicBtn.setImageResource(R.mipmap.icon_unlike);
					usePicBtn.setTag("0");
				}
			}
			usePicBtn.setVisibility(View.VISIBLE);
		} else {
			usePicBtn.setVisibility(View.INVISIBLE);
		}

		// The picture panel depends only on the mode, not on whether the entry has a picture.
		if (ShowPartion == ShareShowPartionEnum.ShowAll
				|| (ShowPartion == ShareShowPartionEnum.ShowPicture))
			picPanel.setVisibility(View.VISIBLE);
		else
			picPanel.setVisibility(View.GONE);

		if (item != null && !Tools.IsNullOrEmpty(item.Explanation)) {
			if (ShowPartion == ShareShowPartionEnum.ShowAll && !fold) {
				if (localInfo != null && item != null) {
					if (item.Explanation
							.equals(localInfo.ModifiedBriefExplanation)) {
						useExplanationBtn.setImageResource(R.mipmap.icon_like);
						useExplanationBtn.setTag("1");
					} else {
						useExplanationBtn
								.setImageResource(R.mipmap.icon_unlike);
						useExplanationBtn.setTag("0");
					}

				}
				useExplanationBtn.setVisibility(View.VISIBLE);
			} else {
				useExplanationBtn.setVisibility(View.INVISIBLE);
			}
			if (ShowPartion == ShareShowPartionEnum.ShowAll)
				explanationPanel.setVisibility(View.VISIBLE);
			else
				explanationPanel.setVisibility(View.GONE);
		} else {
			useExplanationBtn.setVisibility(View.GONE);
		}

		if (item != null && !Tools.IsNullOrEmpty(GetMemorizeText(item))) {
			if ((ShowPartion == ShareShowPartionEnum.ShowAll && !fold)
					|| (ShowPartion == ShareShowPartionEnum.ShowMemorizeWay)) {
				if (localInfo != null && item != null) {
					if ((item.MemorizeMetholdType == localInfo.ModifiedMemorizeMetholdType)
							&& item.MemorizeMetholdDescription
									.equals(localInfo.ModifiedMemorizeMetholdDescription)) {
						useMemorizeBtn.setImageResource(R.mipmap.icon_like);
						useMemorizeBtn.setTag("1");
					} else {
						useMemorizeBtn.setImageResource(R.mipmap.icon_unlike);
						useMemorizeBtn.setTag("0");
					}
				}
				useMemorizeBtn.setVisibility(View.VISIBLE);
			} else {
				useMemorizeBtn.setVisibility(View.INVISIBLE);
			}

			// In ShowAll the memorize panel follows HideMemWay; in ShowMemorizeWay it is always
			// shown.
			if (ShowPartion == ShareShowPartionEnum.ShowAll
					|| (ShowPartion == ShareShowPartionEnum.ShowMemorizeWay))
			{
				if (ShowPartion == ShareShowPartionEnum.ShowAll) {
					if(MainActivity.app.HideMemWay()){
						memorizeWayPanel.setVisibility(View.GONE);
					}else{
						memorizeWayPanel.setVisibility(View.VISIBLE);
					}
				}else {
					memorizeWayPanel.setVisibility(View.VISIBLE);
				}
			}
			else
				memorizeWayPanel.setVisibility(View.GONE);
		} else {
			useMemorizeBtn.setVisibility(View.GONE);
		}

		// The sentence button counts as used only when the type, sentence and explanation all
		// match the local learn item.
		if (item != null && !Tools.IsNullOrEmpty(GetSentenceText(item))) {
			if (ShowPartion == ShareShowPartionEnum.ShowAll && !fold) {
				if (localInfo != null && item != null) {
					if ((item.SentenceType == localInfo.ModifiedSentenceType)
							&& (item.Sentence.equals(localInfo.ModifiedSentence))
							&& (item.SentenceExplanation.equals(localInfo.ModifiedSentenceExplanation))) {
						useSentenceBtn.setImageResource(R.mipmap.icon_like);
						useSentenceBtn.setTag("1");
					} else {
						useSentenceBtn.setImageResource(R.mipmap.icon_unlike);
						useSentenceBtn.setTag("0");
					}
				}
				useSentenceBtn.setVisibility(View.VISIBLE);
			} else {
				useSentenceBtn.setVisibility(View.INVISIBLE);
			}

			if (ShowPartion == ShareShowPartionEnum.ShowAll)
				sentencePanel.setVisibility(View.VISIBLE);
			else
				sentencePanel.setVisibility(View.GONE);
		} else {
			useSentenceBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the like area into its folded start state; SetInfoUseBtnVisibility then corrects it for
	 * the bound entry.
	 */
	public void InitUseBtnVisibility() {
		mIsFuncFolded = true;

		explandUseFuncBtn.setVisibility(View.VISIBLE);
		userIconImageView.setVisibility(View.VISIBLE);
		foldUseFuncBtn.setVisibility(View.GONE);
		useExplanationBtn.setVisibility(View.GONE);
		useMemorizeBtn.setVisibility(View.GONE);
		useSentenceBtn.setVisibility(View.GONE);
		useNotesBtn.setVisibility(View.GONE);
		usePicBtn.setVisibility(View.GONE);
	}

	/**
	 * Reloads only when no picture is shown, and only from the local cache; it never starts a
	 * download.
	 */
	public void ReloadPic() {
		if (mpicBitmap == null) {
			if (_shareInfo != null
					&& !Tools.IsNullOrEmpty(_shareInfo.PicName)) { // 从本地重新读取图片
				Bitmap bitmap = MainActivity.app.GetLocalWordPic(
						_shareInfo.PicName, true);
				if (bitmap != null) {
					SetIcon(bitmap);
				}
			}
		}
	}

	/**
	 * Reads the sharer's icon from the local cache only, for example after another row finished
	 * downloading it.
	 */
	public void ReloadPicUserIcon() {
		if (_shareInfo != null && _shareInfo.ShareUserId > 0) { // 从本地重新读取用户图标
			Bitmap bitmap = MainActivity.app.GetLocalUserIcon(MainActivity.app
					.GetUserIconName(_shareInfo.ShareUserId));
			if (bitmap != null) {
				SetShareUserIcon(bitmap, false);
			}
		}
	}

	/**
	 * Any exception from recycling is swallowed, and the field is cleared either way.
	 */
	public void ClearWordPicRes() {
		try {
			if (Tools.IsBitmapValid(mpicBitmap)) {
				mpicBitmap.recycle();
			}
			mpicBitmap = null;
		} catch (Exception e) {

		}
	}

	public void ClearShareUserIconRes() {
		if (Tools.IsBitmapValid(mUserIconBitmap)) {
			mUserIconBitmap.recycle();
		}
		mUserIconBitmap = null;
	}

	/**
	 * Recycles both owned bitmaps; callers must not reuse them afterwards.
	 */
	public void ClearRes() {
		ClearWordPicRes();
		ClearShareUserIconRes();
	}

	/**
	 * Writes the count into the entry so a later rebind shows it again. The label caps at "1000+":
	 * 1000 shows "1000", 1001 shows "1000+", and 0 or a negative count shows "0".
	 */
	public void SetPraiseBtnText(int count) {
		if (_shareInfo != null) {
			_shareInfo.Praise = count;
		}

		if (count > 0) {
			if (count > 1000) {
				praiseTextView.setText("1000+");
			} else {
				praiseTextView.setText(String.valueOf(count));
			}
		} else {
			praiseTextView.setText("0");
		}
	}

	/**
	 * Same writeback and label rules as SetPraiseBtnText, for the shit counter.
	 */
	public void SetShitBtnText(int count) {
		if (_shareInfo != null) {
			_shareInfo.Shit = count;
		}

		if (count > 0) {
			if (count > 1000) {
				shitTextView.setText("1000+");
			} else {
				shitTextView.setText(String.valueOf(count));
			}
		} else {
			shitTextView.setText("0");
		}
	}

	/**
	 * Same writeback and label rules as SetPraiseBtnText, for the share counter.
	 */
	public void SetShareBtnText(int count) {
		if (_shareInfo != null) {
			_shareInfo.Share = count;
		}

		if (count > 0) {
			if (count > 1000) {
				shareTextView.setText("1000+");
			} else {
				shareTextView.setText(String.valueOf(count));
			}
		} else {
			shareTextView.setText("0");
		}
	}

	/**
	 * Tag "1" means the part is adopted: clicking then stops using it and sets "0"; any other tag
	 * adopts it and sets "1". The tag changes even when the login redirect stopped the data
	 * change.
	 */
	private void ToggleUseExplanationButton() {
		if ("1".equals(useExplanationBtn.getTag())) {
			StopUseShareInfo(true, false, false, false, false);
			useExplanationBtn.setImageResource(R.mipmap.icon_unlike);
			useExplanationBtn.setTag("0");
		} else {
			UseShareInfo(true, false, false, false, false);
			useExplanationBtn.setImageResource(R.mipmap.icon_like);
			useExplanationBtn.setTag("1");
		}
	}

	private void ToggleUseMemorizeButton() {
		if ("1".equals(useMemorizeBtn.getTag())) {
			StopUseShareInfo(false, true, false, false, false);
			useMemorizeBtn.setImageResource(R.mipmap.icon_unlike);
			useMemorizeBtn.setTag("0");
		} else {
			UseShareInfo(false, true, false, false, false);
			useMemorizeBtn.setImageResource(R.mipmap.icon_like);
			useMemorizeBtn.setTag("1");
		}
	}

	private void ToggleUseSentenceButton() {
		if ("1".equals(useSentenceBtn.getTag())) {
			StopUseShareInfo(false, false, true, false, false);
			useSentenceBtn.setImageResource(R.mipmap.icon_unlike);
			useSentenceBtn.setTag("0");
		} else {
			UseShareInfo(false, false, true, false, false);
			useSentenceBtn.setImageResource(R.mipmap.icon_like);
			useSentenceBtn.setTag("1");
		}
	}

	private void ToggleUseJokeButton() {
		if ("1".equals(useNotesBtn.getTag())) {
			StopUseShareInfo(false, false, false, true, false);
			useNotesBtn.setImageResource(R.mipmap.icon_unlike);
			useNotesBtn.setTag("0");
		} else {
			UseShareInfo(false, false, false, true, false);
			useNotesBtn.setImageResource(R.mipmap.icon_like);
			useNotesBtn.setTag("1");
		}
	}

	private void ToggleUsePicButton() {
		if ("1".equals(usePicBtn.getTag())) {
			StopUseShareInfo(false, false, false, false, true);
			usePicBtn.setImageResource(R.mipmap.icon_unlike);
			usePicBtn.setTag("0");
		} else {
			UseShareInfo(false, false, false, false, true);
			usePicBtn.setImageResource(R.mipmap.icon_like);
			usePicBtn.setTag("1");
		}
	}

	/**
	 * Toggles the button matching the type, then refreshes the adapter's like buttons and the
	 * search screen's content; an unhandled type only triggers the refreshes.
	 */
	public void ToggleUseButton(IndexDicUpdateEnum updateType) {
		if (updateType == IndexDicUpdateEnum.UpdateJoke) {
			ToggleUseJokeButton();
		} else if (updateType == IndexDicUpdateEnum.UpdateExplanation) {
			ToggleUseExplanationButton();
		} else if (updateType == IndexDicUpdateEnum.UpdateMemoryWay) {
			ToggleUseMemorizeButton();
		} else if (updateType == IndexDicUpdateEnum.UpdateSentence) {
			ToggleUseSentenceButton();
		} else if (updateType == IndexDicUpdateEnum.UpdatePic) {
			ToggleUsePicButton();
		}
		if (_adapter != null) {
			_adapter.UpdateLikeBtnShow();
		}
		// 更新搜索界面中的内容展示
		MainActivity.SearchFragment.UpdateContentItem();
	}

	/**
	 * True when the matching button's tag is "1", meaning the part is already adopted;
	 * ManageIndexDic uses this to choose between giving the info back and updating the index.
	 */
	public boolean ShouldUseBackInfo(IndexDicUpdateEnum updateType) {
		if (updateType == IndexDicUpdateEnum.UpdateExplanation) {
			if ("1".equals(useExplanationBtn.getTag())) {
				return true;
			} else {
				return false;
			}

		} else if (updateType == IndexDicUpdateEnum.UpdateJoke) {
			if ("1".equals(useNotesBtn.getTag())) {
				return true;
			} else {
				return false;
			}
		} else if (updateType == IndexDicUpdateEnum.UpdatePic) {
			if ("1".equals(usePicBtn.getTag())) {
				return true;
			} else {
				return false;
			}
		} else if (updateType == IndexDicUpdateEnum.UpdateMemoryWay) {
			if ("1".equals(useMemorizeBtn.getTag())) {
				return true;
			} else {
				return false;
			}
		} else if (updateType == IndexDicUpdateEnum.UpdateSentence) {
			if ("1".equals(useSentenceBtn.getTag())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Requires a bound entry. The listener toggles the button only on success, then updates the
	 * local learn info and refreshes the study screen for the word. An adopted part sends
	 * op=usedicbackinfo with the URL-encoded word, any other sends op=updateindexdic; pt carries
	 * the update type's integer value.
	 */
	public void ManageIndexDic(IndexDicUpdateEnum updateType) {
		MainActivity.UpdateIndexDicParam param = new MainActivity.UpdateIndexDicParam();
		param.WordName = _shareInfo.WordName;
		param.updateType = updateType.GetValue();// 更新的类型
		param.DicItem = Tools.ToIndexNode(_shareInfo, updateType);

		OnUpdateDateListener listener = new OnUpdateDateListener() {

			@Override
			public void procUpdateFinishedEvent(boolean success, Object param) {
				MainActivity.UpdateIndexDicParam updParam = (MainActivity.UpdateIndexDicParam) param;
				if (success) {
					// 更新
					ToggleUseButton(IndexDicUpdateEnum.BuildFrom(updParam.updateType));
					MainActivity.app.UpdateLearnInfoFromUserData(
							updParam.WordName, updParam.DicItem);
					MainActivity.StudyFragment.UpdateText(updParam.WordName);
					MainActivity.StudyFragment.UpdateIcon(updParam.WordName);
				}
			}
		};

		Runnable runnable = null;
		if (ShouldUseBackInfo(updateType)) {
			// 使用信息返回
			String url = SysConfiguration.ShareUrl + "?op=usedicbackinfo"
					+ "&uid="
					+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID)
					+ "&pt=" + String.valueOf(updateType.GetValue()) + "&word="
					+ URLEncoder.encode(_shareInfo.WordName);
			runnable = new MainActivity.UseIndexDicBackInfoRunnable(url, true, param,
					listener);

		} else {
			// 更新索引库
			String url = SysConfiguration.ShareUrl + "?op=updateindexdic"
					+ "&uid="
					+ String.valueOf(MainActivity.app.SysConfig.LastLoginUserID)
					+ "&pt=" + String.valueOf(updateType.GetValue());
			runnable = new MainActivity.UpdateIndexDicRunnable(url, true, param, listener);
		}
		new Thread(runnable).start();
	}

	public void UpdateLikeBtnShow() {
		SetInfoUseBtnVisibility(_shareInfo, mIsFuncFolded);
	}

	float pointDownX = 0;
	float pointUpX = 0;

	float pointDownY = 0;
	float pointUpY = 0;

	boolean hasGenger = false; 

	float touchDownX = 0;
	float touchUpX = 0;

	float touchDownY = 0;
	float touchUpY = 0;

	/**
	 * Swipe notifications go to listeners registered here; the two booleans give the direction.
	 */
	public SlideMotionEvent SlideEvent = new SlideMotionEvent();
	/**
	 * Host switches: CanInqueryUserInfo gates the account screen, CanSearchWordInfo gates swipe
	 * notifications, CanSearchRelativeWordInfo gates the memorize click, and ShowStatue enables
	 * the review-status tip icon.
	 */
	public boolean CanInqueryUserInfo = true;
	public boolean CanSearchWordInfo = true;
	public boolean CanSearchRelativeWordInfo = false;
	public boolean ShowStatue = false;
	/**
	 * Optional host callbacks posted to viewHandler after the memorize or picture like button is
	 * clicked.
	 */
	public Runnable useMemoryRunnable = null;
	public Runnable usePicRunnable = null;

	// 滑动监听
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// These locals shadow the fields of the same names. A swipe counts when vertical drift
			// is at most 70 pixels and horizontal travel is at least 100: from x=300 to x=180
			// gives xLength 120 and notifies (false, true); from x=100 to x=250 gives -150 and
			// notifies (true, false). Ads are still claimed but not reported.
			float pointDownX    = e1.getX();

			float pointUpX      = e2.getX();

			boolean isOk        = false;
			float xLength       = pointDownX - pointUpX;

			float y1            = e1.getY();
			float y2            = e2.getY();
			float value         = Math.abs(y1 - y2);
			if (value <= 70) {

				if (xLength >= 100) {
					if(CanSearchWordInfo && !MainActivity.app.IsAdItem(_shareInfo))
						SlideEvent.notifyListeners(false, true, _shareInfo);
					isOk = true;
				} else if (-xLength >= 100) {
					if(CanSearchWordInfo && !MainActivity.app.IsAdItem(_shareInfo))
						SlideEvent.notifyListeners(true, false, _shareInfo);
					isOk = true;
				}
			}

			return isOk;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * The field initializer runs after the superclass constructor has returned, so getContext
	 * already holds the constructor's context.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(),
			onGestureListener);

	/**
	 * Returning false, as on the initial down event, lets child views receive the touch; once
	 * onScroll reports a swipe the result is true, and this layout takes over the gesture, so
	 * children get a cancel event instead of a click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean flage=mGestureDetector.onTouchEvent(ev);
		return flage;
	}

}
