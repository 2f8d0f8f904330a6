#!/usr/bin/env bash
# Writes src/main/res/layout/stageN_screen.xml for stages FROM..TO: the shared stage screen with
# that stage's puzzle view (package viewK, K = (N + 9) / 10). Usage: stage-layout.sh FROM TO
set -euo pipefail
cd "$(dirname "$0")/.."
for ((n = $1; n <= $2; n++)); do
    cat > "src/main/res/layout/stage${n}_screen.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="@color/screen"
    android:gravity="center_horizontal"
    android:orientation="vertical">

    <LinearLayout
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:gravity="center_vertical"
        android:orientation="horizontal"
        android:padding="4dp">

        <TextView android:id="@+id/level" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:textColor="@color/text" />
        <TextView android:id="@+id/step" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:textColor="@color/text" />
        <TextView android:id="@+id/time" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:textColor="@color/text" />
        <TextView android:id="@+id/earned" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:textColor="@color/text" />
        <ImageView android:id="@+id/menu" android:layout_width="64dp" android:layout_height="24dp" android:contentDescription="Menu" android:src="@drawable/btn_menu" />
    </LinearLayout>

    <com.drasadex.swappy.view$(((n + 9) / 10)).Stage_${n}Image
        android:id="@+id/jigsawLayout"
        android:layout_width="300dp"
        android:layout_height="300dp"
        android:padding="4dp" />

    <LinearLayout
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:orientation="horizontal">

        <ImageView android:id="@+id/menuButton" android:layout_width="96dp" android:layout_height="32dp" android:layout_margin="4dp" android:contentDescription="Home" android:src="@drawable/btn_home" />
        <ImageView android:id="@+id/resetButton" android:layout_width="96dp" android:layout_height="32dp" android:layout_margin="4dp" android:contentDescription="Reset" android:src="@drawable/btn_reset" />
        <ImageView android:id="@+id/nextstage" android:layout_width="96dp" android:layout_height="32dp" android:layout_margin="4dp" android:contentDescription="Skip" android:src="@drawable/btn_skip" />
    </LinearLayout>

    <RelativeLayout
        android:id="@+id/adMobView"
        android:layout_width="match_parent"
        android:layout_height="50dp" />
</LinearLayout>
XML
done
