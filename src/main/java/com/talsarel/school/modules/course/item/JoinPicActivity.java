/*
 * Shows an invitation screen for a course: how many students have already joined, the course code
 * as text, and a QR code built from that code. The generated bitmap is kept in a field so that a
 * long press can save it and onDestroy can recycle it.
 */
package com.talsarel.school.modules.course.item;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;

public class JoinPicActivity extends BaseActivity
{
  private ImageView picImageView;
  private TextView codeTextView;
  private TextView studentNumTextView;
  private String studentNum;
  private String codeId;
  private Bitmap bitmap;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_pic);

    this.studentNum = getIntent().getStringExtra("student_num");
    this.codeId = getIntent().getStringExtra("codeid");

    setupTitleBar();

    this.codeTextView = ((TextView)findViewById(R.id.code_tv));
    this.picImageView = ((ImageView)findViewById(R.id.pic_iv));
    this.studentNumTextView = ((TextView)findViewById(R.id.student_num_tv));

    // Text reads "already N classmates have joined", with N taken from the student_num extra.
    this.studentNumTextView.setText("已有" + this.studentNum + "位同学加入");

    // Options for the QR image: a margin of 3 plus the given background and foreground colours.
    HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(-1).setBitmapColor(-16777216).setBitmapMargin(3).create();
    Bitmap qrBitmap = null;
    try {
      this.codeTextView.setText("课程识别码:" + this.codeId);
      // Encodes codeId as a QR code in a square 800 dp wide, converted to pixels with the
      // application's display scale. If encoding throws WriterException, the warning is logged,
      // the image stays empty and bitmap stays null.
      qrBitmap = ScanUtil.buildBitmap(this.codeId, HmsScanBase.QRCODE_SCAN_TYPE, DensityUtils.dip2px(800.0F, this.schoolApplication.scale), DensityUtils.dip2px(800.0F, this.schoolApplication.scale), options);

      this.bitmap = qrBitmap;

      this.picImageView.setImageBitmap(qrBitmap);
    } catch (WriterException e) {
      Log.w("buildBitmap", e);
    }

    this.picImageView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View v) {
        ToastUtils.savePic2Camera(JoinPicActivity.this.context, JoinPicActivity.this.bitmap);
        // Returning false leaves the long press unconsumed, so other long-press handling can still
        // run.
        return false;
      }
    });
  }

  private void setupTitleBar()
  {
    TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);

    titleNavBarView.setMessage("邀请同学加入");

    titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
    {
      public void onClick(View v) {
        JoinPicActivity.this.finish();
      }
    });
    titleNavBarView.setOkButtonVisibility(8);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Releases the QR bitmap's pixel memory. The null check covers a failed encode.
    if (this.bitmap != null)
      this.bitmap.recycle();
  }
}
