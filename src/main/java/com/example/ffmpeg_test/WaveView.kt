/*
 * Turns a list of per-20 ms level bytes into A/B play segments and draws them as a scrolling
 * waveform with markers. loadWave points cacheDir at a per-file folder and adopts any segment list
 * and marker map saved there. analyzeWave then builds bar heights from samples and, when nothing
 * was cached, derives segments from lyric times or from silence gaps, and re-splits long segments
 * by level. Segments hold milliseconds, while markers and averaging windows hold sample indices,
 * so conversions multiply or divide by msPerSample. Results go back to the cache folder through
 * Java serialization and JSON, and drawContent renders bars, markers and the loop or repeat range
 * around currentTime.
 */
package com.example.ffmpeg_test

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import com.example.ffmpeg_test.Util.Lyrics.LyricLine
import app.listeners.TimelineView
import app.listeners.SegmentStartComparator
import app.constants.Constants
import app.player.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.LinkedList

/**
 * The inherited TimelineView values currentTime, duration, pxTime, pxPerMs and gridPaint drive the
 * timing and drawing here; touch handling goes to TimelineView unless type is 0.
 */
class WaveView(context: Context, attrs: AttributeSet) : TimelineView(context, attrs) {

    /**
     * Read only by analyzeWave when it is called with mode 1.
     */
    private var lyricList: java.util.ArrayList<LyricLine>? = null
    /**
     * While this is -1, drawContent shows a message instead of the waveform; 0 makes onTouchEvent
     * swallow gestures.
     */
    private var type = -1
    /**
     * Millisecond bounds of the shaded range drawn when modePlay is 1; getABPair sets them.
     */
    @JvmField var loopStart = 0
    @JvmField var loopEnd = 0
    /**
     * Millisecond A/B positions drawn when modePlay is not 1; a negative value hides that marker
     * and the shaded area.
     */
    private var repeatPosA = 0
    private var repeatPosB = 0
    private var modePlay = 1
    /**
     * A value of 1 selects the "ly_" prefixed cache files, so segments built from lyrics and
     * segments found from silence are stored apart.
     */
    @JvmField var fileMode = 0
    /**
     * Set by loadWave on a cache hit; analyzeWave then only rebuilds bar heights and keeps the
     * loaded segments.
     */
    @JvmField var hasSavedData = false
    private val paintBar = Paint()
    private val paintFill = Paint()
    private val paintStroke = Paint()
    private val paintRange = Paint()
    /**
     * One signed level byte per 20 ms of audio; setData replaces the whole list.
     */
    @JvmField var samples = ArrayList<Byte>()
    /**
     * One display height from 0 to 127 per sample, built by analyzeWave and possibly flattened by
     * smoothBars.
     */
    @JvmField var barHeights = ArrayList<Byte>()
    @JvmField val msPerSample = 20

    @JvmField var filePath = ""
    private var cacheDir = ""

    // 구간 추출
    private var mergeGap = 20
    /**
     * Counted in samples: a run must have more than 15 loud samples (300 ms), and it ends after
     * more than mergeGap (20 samples, 400 ms) of consecutive silence.
     */
    private var minRunCount = 15
    private var silenceThreshold = 5 // (0~127)
    /**
     * A sample at or below this level gets zero bar height.
     */
    private var minLevel = 45
    private var stepMs = 3000 // 3초 간격
    /**
     * Segments longer than this are averaged in stepMs windows and then re-split by level.
     */
    private var minSegmentMs = 10000  // 10초


    /**
     * Millisecond start/end pairs; sorted again after long segments are re-split.
     */
    @JvmField var segments = LinkedList<ABPair>()
    /**
     * Maps a sample index to a marker code: 0/1 are filled A/B, 2/3 half-transparent A/B, 4/5
     * outlined A/B; even codes draw as circles and odd codes as squares.
     */
    @JvmField var markers = HashMap<Int, Int>()
    /**
     * One averaging window, with sample-index bounds and the mean level that smoothBars uses as
     * its cut-off.
     */
    class ABAve(var startIndex: Int, var endIndex: Int, var level: Int) : Serializable
    @JvmField var aveSegments = LinkedList<ABAve>()
    @JvmField val tickInterval: Int = 500
    /**
     * Version 1 is written only after long segments have been re-split; the cached path of
     * analyzeWave smooths bars only when it reads back version 1.
     */
    private var waveSet = WaveSet()
    class WaveSet :Serializable{
        var version = 0
    }
    /**
     * When true, drawContent computes raw heights with getBarHeight and ignores barHeights and any
     * smoothing.
     */
    @JvmField var useCachedHeights =true;

    /**
     * Bars are yellow; markers are white, either filled or as a 2 px outline; the range fill is
     * white at alpha 32, so it draws as a faint overlay.
     */
    init {
        paintBar.color = Color.parseColor("#FFFF00")
        paintBar.strokeWidth = 1.0f
        paintBar.isAntiAlias = true
        paintBar.style = Paint.Style.FILL
        paintFill.color = Color.parseColor("#FFFFFF")
        paintFill.strokeWidth = 1.0f
        paintFill.isAntiAlias = true
        paintFill.style = Paint.Style.FILL
        paintStroke.color = Color.parseColor("#FFFFFF")
        paintStroke.strokeWidth = 2.0f
        paintStroke.isAntiAlias = true
        paintStroke.style = Paint.Style.STROKE
        paintRange.color = Color.parseColor("#FFFFFF")
        paintRange.strokeWidth = 2.0f
        paintRange.isAntiAlias = true
        paintRange.style = Paint.Style.FILL
        paintRange.alpha = 32
    }

    companion object {
        const val STATE_NONE = 0
    }

    interface WaveListener

    /**
     * Times are in milliseconds; index is set only on segments longer than minSegmentMs and is
     * written to the JSON file.
     */
    class ABPair(@JvmField var startTime: Int, @JvmField var endTime: Int) :
        Serializable {
        @JvmField var index = 0
    }

    /**
     * Besides returning a copy of segment i, this makes it the shaded loop range; an index out of
     * range returns null and leaves loopStart and loopEnd unchanged.
     */
    fun getABPair(i: Int): ABPair? {
        if (i < 0 || segments.size <= i)
            return null
        loopStart = segments[i].startTime
        loopEnd = segments[i].endTime
        return ABPair(loopStart, loopEnd)
    }

    /**
     * Needs samples from setData and cacheDir from loadWave. It appends to segments and markers
     * without clearing them, and it relies on loadWave to have cleared them when no cache exists.
     */
    fun analyzeWave(mode: Int) {
        fileMode = mode
        barHeights.clear()
        // lyrics or file 모드 구분 설정

        if (hasSavedData) {
            // Segments and markers already came from loadWave here. Bars are smoothed only when
            // both the version-1 setting and the average list load; if the setting is missing or
            // has another version, barHeights stays empty and drawing falls back to getBarHeight.
            val waveSet = getWaveSetInfo()

            // 미리 저장된 데이터가 있다.
            if (waveSet != null && waveSet.version == 1) {
                val aveSegments = getAveListInfo()
                if (aveSegments != null) {
                    for (i in samples.indices) {
                        val height = getBarHeight(i).coerceAtMost(127)
                        barHeights.add(height.toByte())
                    }
                    smoothBars(aveSegments)
                }
            }
            return
        }

        // With no samples, no bars or segments are built and nothing is saved.
        val samplesSize = samples.size
        if (samplesSize == 0) {
            return
        }

        // For example, a sample of 75 gives (75-45)³/200 = 135, which is clamped to 127.
        for (i in samples.indices) {
            val height = getBarHeight(i).coerceAtMost(127)
            barHeights.add(height.toByte())
        }

        // Each lyric line adds an A marker at startTime/20 and a B marker at endTime/20, so a line
        // from 1500 to 4200 ms marks indices 75 and 210. This path skips silence detection,
        // long-segment re-splitting and the tail check.
        if (mode == 1 && lyricList != null && lyricList!!.size > 0) {

            for (entry in lyricList!!.iterator()) {
                val startIndex = (entry.startTime / msPerSample).toInt() // ABMarker
                markers[startIndex] = 0 // startPair A
                markers[(entry.endTime / msPerSample).toInt()] = 1 // endPair B
                segments.add(ABPair(entry.startTime.toInt(), entry.endTime.toInt()))
            }
            saveInfo()
            return
        }


        // 최대 피크값 분석하여 최소 레벨값이 아니면 시작값으로 판단한다.
        val silence = silenceThreshold
        // startIndex -1 means no run is open. runCount counts only loud samples, so gaps of up to
        // mergeGap silent samples don't reset it.
        var startIndex = -1
        var silenceCount = 0
        var runCount = 0
        for ((i, value) in barHeights.withIndex()) {
            // barHeights is rebuilt on every call, so it holds this file's samplesSize entries.
            if (i < 0 || i >= samplesSize) {
                continue
            }
            if (value > silence) {         // 소리 있음
                if (startIndex == -1) startIndex = i
                runCount++
                silenceCount = 0
            } else {              // 소리 없음
                silenceCount++
                if (silenceCount > mergeGap) { // 무음이 mergeGap 샘플을 넘으면 섹션 종료
                    // Trace: loud from index 100 to 199 and silent from 200 on gives silenceCount
                    // 21 at i = 220, so the run closes there with runCount 100.
                    if (runCount > minRunCount) { // minRunCount 샘플을 넘는 구간만 인정
                        // Marker 설정
                        val pairStart = startIndex
                        // Subtracting mergeGap moves the end back to the first silent sample, 200
                        // in the trace above, giving a segment from 2000 to 4000 ms.
                        val pairEnd = i - mergeGap
                        markers[pairStart] = 0
                        markers[pairEnd] = 1 // pair B
                        // section 추가
                        segments.add(ABPair(pairStart * msPerSample, pairEnd * msPerSample))
                    }
                    // The counters reset whether the run was kept or dropped as too short.
                    startIndex = -1
                    silenceCount = 0
                    runCount = 0
                }
            }
        }
        // A run still open at the end closes where its trailing silence began, or at the end.
        if (startIndex != -1 && runCount > minRunCount) {
            // For example, with 1000 samples of which the last 7 are silent, the segment ends at
            // index 993.
            val pairEnd = samplesSize - silenceCount
            markers[startIndex] = 0
            markers[pairEnd] = 1 // pair B
            segments.add(ABPair(startIndex * msPerSample, pairEnd * msPerSample))
        }

        // The whole-file fallback uses duration in milliseconds, and it goes through the
        // long-segment check below like any other segment.
        if (segments.size == 0) {
            // 구간이 없으면 오디오 전체를 한구간으로 설정
            segments.add(ABPair(0, duration.toInt()))
        }

        // 필터링. 긴구간을 균등하게 다시 나눈다.
        val list = ArrayList<ABPair>()  // 긴구간 리스트
        for (i in segments.indices) {
            // Only segments longer than 10000 ms are averaged and re-split.
            if (segments[i].endTime - segments[i].startTime > minSegmentMs) {
                segments[i].index = i
                list.add(segments[i])

                // 레벨 calc.
                var start = segments[i].startTime
                val endOrigin = segments[i].endTime

                // stepMs 간격 진행의 마지막 시작값
                var last = endOrigin
                if (stepMs <= 0) {
                    throw IllegalArgumentException("Step must be positive, was: $stepMs.")
                }
                // last is the final window start on the stepMs grid: from 0 to 10500 ms it is
                // 10500 - 1500 = 9000.
                if (start < last) { // forward
                    last -= (endOrigin - start) % stepMs
                }
                if (start <= last) {
                    // Trace for 0 to 10500 ms: windows [0,150), [150,300) and [300,450) in sample
                    // indices, then start 9000 has fewer than stepMs/2 ms left after one step, so
                    // the final window [450,525) runs to the segment end.
                    while (true) {
                        var end = start + (stepMs)
                        // A remainder shorter than half a step is merged into the last window
                        // rather than left as a tiny window.
                        if (endOrigin - end < stepMs / 2) {
                            val average = averageLevel(start / msPerSample, endOrigin / msPerSample)
                            aveSegments.add(
                                ABAve(
                                    start / msPerSample,
                                    endOrigin / msPerSample,
                                    average
                                )
                            )
                            break
                        }
                        if (end > endOrigin) end = endOrigin

                        // 배열의 레벨의 평균값 을 연산한다.
                        val average = averageLevel(start / msPerSample, end / msPerSample)
                        aveSegments.add(
                            ABAve(
                                start / msPerSample,
                                end / msPerSample,
                                average
                            )
                        )

                        // Reaching last ends the walk; this covers the case where the exit above
                        // never fired.
                        if (start == last) break
                        start += stepMs
                    }
                }

                // 저장 정보: aveSegments
                try {
                    // Written inside the loop, so the file is rewritten for each long segment with
                    // the list built so far.
                    val stream = ObjectOutputStream(
                        FileOutputStream(
                            "$cacheDir/ab_ave_list.txt"
                        )
                    )
                    stream.writeObject(aveSegments)
                    stream.close()
                } catch (e: Exception) {
                    Log.d("1234567", "saveAveListInfo error: " + e.message)
                    e.printStackTrace()
                }
            }
        }

        if (list.size > 0) {
            // Smoothing comes first because the level-based re-split below reads barHeights.
            smoothBars(aveSegments)
            // long구간들을 레벨별로 다시 나눈다.
            for (i in list.indices) {
                // The long segments and their markers are dropped; the pieces found below replace
                // them.
                markers.remove(list[i].startTime / msPerSample)
                markers.remove(list[i].endTime / msPerSample)
                segments.remove(list[i])

            }
            // 각 구간별 정보
            for (s in list.indices) {
                var index = 0
                var levelSum = 0
                var level = 0
                // Level is a 15-sample (300 ms) block average that updates only at indices
                // divisible by 15, counted from the file start and not from segmentStart, so it
                // lags the audio; hence both ends of a piece are moved back by waveLength.
                val waveLength = 300 / msPerSample
                var threshold = 6  // (0~127)
                var prevStart = -1
                val segmentStart = list[s].startTime / msPerSample
                val segmentEnd = list[s].endTime / msPerSample
                // The walk covers all of barHeights, but only indices in [segmentStart,
                // segmentEnd) count toward the level.
                for (value in barHeights) {
                    if (index < segmentStart || index >= segmentEnd) {
                        index++
                        continue
                    }
                    levelSum += value
                    if (index > 0 && index % waveLength == 0) {
                        level = levelSum / waveLength
                        levelSum = 0
                    }
                    if (level < threshold) {
                        if (prevStart > 0) {
                            // A loud stretch must last more than 25 samples (500 ms) to become a
                            // piece.
                            if (index - prevStart > 500 / msPerSample) {
                                // 500ms 이상일때 새로운 구간으로 만든다.
                                markers[prevStart - waveLength] = 0
                                markers[index - waveLength] = 1 // pair B
                                // For example, with prevStart 315 and the level dropping at index
                                // 360, the piece spans indices 300 to 345, which is 6000 to 6900
                                // ms.
                                segments.add(ABPair((prevStart - waveLength) * msPerSample, (index - waveLength) * msPerSample))
                            }
                            // A stretch that is too short is discarded here as well.
                            prevStart = -1
                        }
                    } else {
                        if (prevStart == -1) prevStart = index
                    }
                    index++
                }
                // A loud run still open at the long segment's end closes there.
                if (prevStart > 0 && segmentEnd - prevStart > 500 / msPerSample) {
                    markers[prevStart - waveLength] = 0
                    markers[segmentEnd] = 1 // pair B
                    segments.add(ABPair((prevStart - waveLength) * msPerSample, segmentEnd * msPerSample))
                }
            }

            // The re-split pieces were appended at the end of the list, so it is sorted again
            // before the tail check reads its last entry and findSegmentIndex walks it.
            Collections.sort(segments, SegmentStartComparator.instance)
            waveSet.version = 1
            try {
                val stream = ObjectOutputStream(
                    FileOutputStream(
                        "$cacheDir/wave_setting.txt"
                    )
                )
                stream.writeObject(waveSet)
                stream.close()
            } catch (e: Exception) {
                Log.d("1234567", "saveWaveSetInfo error: " + e.message)
                e.printStackTrace()
            }
        }
        // Example: with duration 180000 and the last segment ending at 176000, more than 1000 ms
        // remain; if indices 8800 to 9000 average above 40, a segment from 176080 to 179920 ms is
        // added, inset by 4 samples at each end.
        if (segments.size > 1) {
            // 마지막 파트 평균레벨 체크하여 사용
            val endSpare = segments[segments.size - 1].endTime
            if (duration - endSpare > 1000) {
                if (averageLevel(endSpare / msPerSample, duration.toInt() / msPerSample) > 40) {
                    segments.add(
                        ABPair(
                            endSpare + msPerSample * 4,
                            (duration.toInt()) - msPerSample * 4
                        )
                    )
                    markers[(endSpare + msPerSample * 4) / msPerSample] = 0
                    markers[(duration.toInt() - msPerSample * 4) / msPerSample] = 1 // pair B

                }
            }
        }
        saveInfo()
    }

    /**
     * Sums samples from stIndex up to endIndex - 2, stopping at the end of samples, and divides by
     * endIndex - stIndex + 1; for (0, 150) that is 149 values divided by 151.
     */
    fun averageLevel(stIndex: Int, endIndex: Int): Int {
        var levelSum = 0
        for (i in stIndex until endIndex - 1) {
            if (i >= samples.size)break;
            levelSum += samples[i]
        }
        return levelSum / (endIndex - stIndex + 1)
    }

    /**
     * For each window, samples above 0.82 times the window's mean level, with minLevel as the
     * lowest cut-off, get a cubed height; all others become 0. This makes loud parts stand out
     * against their neighbours.
     */
    fun smoothBars(aveSegments: LinkedList<ABAve>?) { // aveSegments값을 이용해서 바데이터를 업데이트한다.
        val barHeightsSize = barHeights.size
        if (aveSegments == null || aveSegments.size == 0) return
        val aveSize = aveSegments.size
        for (i in 0 until aveSize) {
            // 구간 별
            val start: Int = aveSegments[i].startIndex
            val end: Int = aveSegments[i].endIndex
            var height = 0

            if (start <= end) {
                for (j in start..minOf(end, samples.size - 1)) {
                    var sampleLevel = samples[j].toInt()
                    // Level 100 gives a cut-off of 82, so a sample of 92 becomes 10³/200 = 5.
                    // Level 50 gives 41, which is raised to 45.
                    var gapLevel = 0.82 * aveSegments[i].level
                    if (gapLevel.toInt() < minLevel) gapLevel = minLevel.toDouble()
                    if (sampleLevel > gapLevel) {
                        sampleLevel -= gapLevel.toInt()
                        height = sampleLevel * sampleLevel * sampleLevel / 200
                        if (height > 127) height = 127
                    } else height = 0

                    // Windows may reach past barHeights, so writes are bounded by its size, as the
                    // reads are bounded by samples.
                    if (j < barHeightsSize) barHeights[j] = height.toByte()
                }
            }
        }
    }

    /**
     * Returns the summed length of all segments in milliseconds; overlapping segments are counted
     * once each.
     */
    fun getAllSegTime():Int{
        var playTime = 0;
        for (i in segments.indices) {
            playTime += segments[i].endTime - segments[i].startTime
        }
        return playTime
    }

    /**
     * Returns null on any failure, including a missing file.
     */
    fun getAveListInfo(): LinkedList<ABAve>? {
        return try {
            val stream = ObjectInputStream(
                FileInputStream(
                    "$cacheDir/ab_ave_list.txt"
                )
            )
            val value = stream.readObject() as LinkedList<ABAve>
            stream.close()
            value
        } catch (e: Exception) {
            Log.d("1234567", "getAveListInfo error : " + e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns an empty list on any failure, which loadWave treats as having no cache.
     */
    fun getSavedListInfo(): LinkedList<ABPair> {
            var prefix = ""
            prefix =  if (fileMode == 1) "ly_" else ""
            return try {
                val stream = ObjectInputStream(
                    FileInputStream(
                        "$cacheDir/" + prefix + "ab_list.txt"
                    )
                )
                val value = stream.readObject() as LinkedList<ABPair>
                stream.close()
                value
            } catch (e: Exception) {
                Log.d("1234567", "getSavedListInfo error : " + e.message)
                e.printStackTrace()
                LinkedList()
            }
    }

    /**
     * Each access reads the file again; returns an empty map on failure.
     */
    val savedMapInfo: HashMap<Int, Int>
        get() {
            var prefix = ""
            prefix =  if (fileMode == 1) "ly_" else ""
            return try {
                val stream = ObjectInputStream(
                    FileInputStream(
                        "$cacheDir/" + prefix + "ab_map.txt"
                    )
                )
                val value = stream.readObject() as HashMap<Int, Int>
                stream.close()
                value
            } catch (e: Exception) {
                Log.d("1234567", "getSavedMapInfo error: " + e.message)
                e.printStackTrace()
                HashMap()
            }
        }

    fun getWaveSetInfo(): WaveSet? {
        return try {
            val stream = ObjectInputStream(
                FileInputStream(
                    "$cacheDir/wave_setting.txt"
                )
            )
            val value = stream.readObject() as WaveSet
            stream.close()
            value
        } catch (e: Exception) {
            Log.d("12345", "getWaveSetInfo error : " + e.message)
            e.printStackTrace()
            null
        }
    }


    /**
     * Writes the segment list, a JSON copy of it and the marker map, in that order, under the
     * fileMode prefix. An exception skips the remaining writes and is only logged.
     */
    fun saveInfo() {
        var prefix = ""
        prefix = if (fileMode == 1) "ly_" else ""

        try {
            val stream = ObjectOutputStream(
                FileOutputStream(
                    "$cacheDir/" + prefix + "ab_list.txt"
                )
            )
            stream.writeObject(segments)
            stream.close()


            val jArr = JSONArray()
            for (item in segments) {
                val one = JSONObject()
                one.put("aTime", item.startTime)
                one.put("bTime", item.endTime)
                one.put("index", item.index)
                jArr.put(one)
            }
            val jsonStream = FileOutputStream("$cacheDir/" + prefix + "ab_list.json")
            jsonStream.write(
                jArr.toString().toByteArray()
            )
            jsonStream.close()

            val stream2 = ObjectOutputStream(
                FileOutputStream(
                    "$cacheDir/" + prefix + "ab_map.txt"
                )
            )
            stream2.writeObject(markers)
            stream2.close()
        } catch (e: Exception) {
            Log.d("1234567", "saveInfo error: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Copies the bytes into a new list; barHeights is not updated until analyzeWave runs again.
     */
    fun setData(arr: ByteArray) {
        val list = ArrayList<Byte>(arr.size)
        for (b in arr) list.add(b)
        samples = list
    }

    /**
     * Returns true when a cached segment list was found for this file and mode.
     */
    fun loadWave(strFilePath: String, mode: Int): Boolean {
        // mode 0 : media file  1: lyrics file
        // 같은 노래의 위치를 식별하기 위해 부모폴더명과 파일명을 가져와서 연결한다.
        fileMode = mode
        filePath = strFilePath
        AppUtils.getFileNameHashCode(strFilePath, duration.toInt())
        // The cache key is parent folder plus file name, so "Album/song.mp3" for a file in a
        // folder named Album.
        val fileName = File(File(strFilePath).parent).name + "/" + File(strFilePath).name

        cacheDir = AppUtils.getInnerFilesDir("wave_data/$fileName") // cache path

        val cacheList: java.util.LinkedList<ABPair> = getSavedListInfo()
        // On a cache hit, the markers are read with the same prefix; aveSegments is not loaded
        // here but by analyzeWave.
        if (cacheList.isEmpty() == false) { // 저장된 구간 데이터를 사용한다.
            segments = cacheList
            markers = savedMapInfo
            hasSavedData = true
            return true
        }
        // Without cached data the next analysis starts from empty lists.
        segments.clear()
        markers.clear()
        aveSegments.clear()
        hasSavedData = false
        return false
    }

    /**
     * Draws bars first, then either the segment markers and loop range or the repeat A/B markers,
     * depending on modePlay.
     */
    override fun drawContent(canvas: Canvas?) {
        // background bar
        if (type == -1) {
            paintBar.textSize = 25f
            canvas?.drawText(Constants.messages[60], width / 2f, height / 2f, paintBar)
        } else {

            if (samples.isEmpty()) {
                paintBar.textSize = 25f
                canvas?.drawText(Constants.messages[59], width / 2f, height / 2f, paintBar)
            } else {
                // With currentTime 10000 and pxTime 4000, the indices run from 400 to 700, so the
                // window reaches half a span behind the playhead and a full span ahead.
                val startIndex = if (((currentTime - (pxTime / 2)) / msPerSample) <= 0) {
                    0L
                } else {
                    ((currentTime - (pxTime / 2)) / msPerSample)
                }
                val endIndex = ((currentTime + pxTime) / msPerSample).coerceAtMost(samples.size.toLong()).toInt()
                // samples 바 드로잉
                for (i in startIndex.toInt() until endIndex) {

                    // A sample at currentTime lands at mid-width; the others are offset by pxPerMs
                    // for each millisecond of distance.
                    var mWidth = (width * 0.5 + (msPerSample * i - currentTime).toDouble() * pxPerMs).toFloat()
                    val height: Float = when {
                        useCachedHeights || barHeights.size == 0 -> {
                            getBarHeight(i).toFloat()
                        }
                        else -> {
                            barHeights[i].toFloat()

                        }
                    }

                    // Bars at or below silenceThreshold are skipped; the others are centred
                    // vertically.
                    if (height > silenceThreshold) {
                        canvas?.drawLine(mWidth, this.height / 2 - height / 2, mWidth, this.height / 2 + height / 2, paintBar);
                    }
                }

                // 정각선 Bar
                canvas?.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), gridPaint);  // 세로
                // After the loop, height means the view's height again, so these lines mark the
                // playhead at mid-width and the vertical centre.
                canvas?.drawLine(0f, height / 2f, width * 1f, height / 2f, gridPaint);
            }
        }

        // segment marker
        if (modePlay == 1) {
            if (!samples.isEmpty()) {
                val startIndex = if (((currentTime - (pxTime / 2)) / msPerSample) > 0) {
                    ((currentTime - (pxTime / 2)) / msPerSample)
                } else {
                    0L
                }
                val endIndex = ((currentTime + pxTime) / msPerSample).coerceAtMost(samples.size.toLong()).toInt()
                // Markers use the same visible index window as the bars.
                for (i in (startIndex.toInt() until endIndex)) {
                    val mWidth = width * 0.5 + (msPerSample * i - currentTime).toDouble() * pxPerMs
                    var pair: Int?
                    if (markers.containsKey(i)) {
                        pair = markers[i]
                        // paintFill is shared, so its alpha is reset to 255 before each marker and
                        // lowered to 128 for codes 2 and 3.
                        if (pair != null && pair % 2 == 0) {
                            var paint = paintFill
                            paint.alpha = 255
                            if (pair == 2) paint.alpha = 128
                            if (pair == 4) { // not Pair A Marker
                                paint = paintStroke
                            }
                            canvas?.drawCircle(mWidth.toFloat(), (height * 0.5).toFloat(), 11.0f, paint) // pair A
                        } else if (pair != null && pair % 2 == 1) {
                            // segment
                            var paint = paintFill
                            paint.alpha = 255
                            if (pair == 3) paint.alpha = 128
                            if (pair == 5) { // not Pair B Marker
                                paint = paintStroke
                            }
                            canvas?.drawRect(
                                mWidth.toFloat() - 8,
                                (height * 0.5).toFloat() - 8,
                                mWidth.toFloat() + 8,
                                (height * 0.5).toFloat() + 8,
                                paint
                            ) // pair B
                        }
                    }
                }

                // 구간색상표시
                var left = (width * 0.5 + (loopStart - currentTime).toDouble() * pxPerMs)
                // Shades the loop range over the full height; it may extend off-screen.
                var right = (width * 0.5 + (loopEnd - currentTime).toDouble() * pxPerMs)
                canvas?.drawRect(left.toFloat(), height.toFloat(), right.toFloat(), 0f, paintRange)
            }


        } else {
            // Stays at 0 for a hidden marker, but the area fill is drawn only when both positions
            // are set.
            var selectLeft = 0f;
            var selectRight = 0f;
            // Repeat mode
            if (repeatPosA >= 0) {
                selectLeft  = (width * 0.5 + (repeatPosA - currentTime).toDouble() * pxPerMs).toFloat()
                canvas?.drawCircle(selectLeft, (height * 0.5).toFloat(), 11.0f, paintFill)
            }
            if (repeatPosB >= 0) {
                selectRight = (width * 0.5 + (repeatPosB - currentTime).toDouble() * pxPerMs).toFloat()
                canvas?.drawRect(
                    selectRight - 8,
                    (height * 0.5).toFloat() - 8,
                    selectRight + 8,
                    (height * 0.5).toFloat() + 8,
                    paintFill
                ) // pair B paint
            }

            // Repeat mode interval Area drawing
            if (repeatPosA >= 0 && repeatPosB >= 0) {
                canvas?.drawRect(selectLeft, height.toFloat(), selectRight, 0f, paintRange)
            }
        }
    }

    /**
     * Cubes the level above minLevel and divides by 200 without any cap; negative bytes and quiet
     * samples give 0.
     */
    fun getBarHeight(index: Int): Int {
        val gapLevel = samples[index] - minLevel
        if (gapLevel < 0) return 0
        return gapLevel * gapLevel * gapLevel / 200
    }

    /**
     * Returns the first segment ending after pos; with ends at 5000 and 9000, pos 7000 gives 1,
     * while pos 12000 matches none and gives 0.
     */
    fun findSegmentIndex(pos: Int): Int {
        var i = 0
        val listSize = segments.size
        for (index in 0 until listSize) {
            if (pos < segments[index].endTime) {
                i = index
                break
            }
        }
        return i
    }

    fun getABSize(): Int {
        return segments.size
    }

    fun getModePlay() : Int{
        return modePlay
    }
    fun setModePlay(mode: Int) {
        modePlay = mode
    }

    fun getRepeatPosA() : Int {
        return repeatPosA
    }
    fun getRepeatPosB() : Int{
        return repeatPosB
    }

    fun setRepeatPosA(position: Int){
        repeatPosA = position
    }
    fun setRepeatPosB(position: Int) {
        repeatPosB = position
    }

    fun setLyricInfo(list: java.util.ArrayList<LyricLine>?) {
        lyricList = list
    }

    /**
     * Also moves the playhead back to 0.
     */
    fun setType(type: Int) {
        this.type = type
        currentTime = 0L
    }


    /**
     * A filled A or B marker becomes an outlined one; any other code, including an outlined
     * marker, is removed.
     */
    fun toggleMarker(nPosition: Int) { // 마커를 외곽선 마커로 바꾸거나 삭제한다.
        if (markers[nPosition] == 0) {
            markers[nPosition] = 4 // A(fill) to A(stroke)
        } else if (markers[nPosition] == 1) {
            markers[nPosition] = 5 // B(fill) to B(stroke)
        } else {
            // 구간 삭제 process
            markers.remove(nPosition)
        }
    }

    /**
     * With type 0 every touch is consumed without reaching TimelineView's gesture handling.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        if (type == 0) return true
        // gesture 처리
        return super.onTouchEvent(ev)
    }
}
