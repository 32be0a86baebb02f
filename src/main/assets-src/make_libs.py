#!/usr/bin/env python3
# Builds the data libraries under src/main/assets (run from anywhere; needs opencc).
# Longs are 8-byte big-endian (readLong), texts are readUTF records (2-byte length + UTF-8);
# stored offsets are plain file offsets (QiMenEngine.F16 returns its argument).
import os, struct, subprocess
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')

def L(v):
	return struct.pack('>q', v)

def U(s):
	b = s.encode('utf-8')
	return struct.pack('>H', len(b)) + b

def t2(s):
	s = subprocess.run(['opencc', '-c', 's2t.json'], input=s.encode('utf-8'), capture_output=True, check=True).stdout.decode('utf-8')
	return s.replace('佔', '占').replace('幹', '干')

def library(groups):
	# long N; N x (UTF group name, long section offset); N sections, each a long count and
	# count x (UTF title, long text offset); then the texts as readUTF records. An entry without a
	# text is locked: its stored offset is 0 and the reader shows reg_readcontent.
	head = 8 + sum(len(U(g)) + 8 for g, _ in groups)
	secs = []
	pos = head
	for g, items in groups:
		secs.append(pos)
		pos += 8 + sum(len(U(t)) + 8 for t, _ in items)
	out = L(len(groups))
	for (g, _), off in zip(groups, secs):
		out += U(g) + L(off)
	texts = b''
	for g, items in groups:
		out += L(len(items))
		for t, body in items:
			out += U(t) + L(pos + len(texts) if body else 0)
			texts += U(body) if body else b''
	return out + texts

PP = [
	('奇门灵占', [
		('求财', '以生门为财，戊为本钱。<br>生门落宫旺相，又与日干相生，求财易成；生门受克或逢空亡，所求难遂。<br>时干为所求之事，日干为求财之人。'),
		('出行', '以开门为行程，时干为所往之处。<br>开门旺相不受克，宜动；逢伏吟宜守，逢反吟多反复。<br>马星所落之宫，可看行期迟速。')]),
	('奇门基础', [
		('九星', '九星为天时：天蓬、天芮、天冲、天辅、天禽、天心、天柱、天任、天英。<br>辅、禽、心为吉星，冲、任次之，蓬、芮、柱、英为凶星。<br>星之吉凶随时令旺衰而变。'),
		('八门', '八门为人事：休、生、伤、杜、景、死、惊、开。<br>开、休、生为三吉门，景门中平，余为凶门。<br>门生宫为和，门克宫为迫，宫克门为制。'),
		('九宫', None)])]
# Counties by province in R.array.china order (QiMenEngine.loadSavedNames): int province count,
# then per province an int county count and that many (UTF name, float longitude) pairs.
RONG = [[('北京', 116.40), ('海淀', 116.30), ('延庆', 115.97)], [('天津', 117.20), ('塘沽', 117.65)],
	[('石家庄', 114.51), ('保定', 115.46), ('唐山', 118.18)], [('太原', 112.55), ('大同', 113.30)],
	[('呼和浩特', 111.75), ('包头', 109.84)], [('沈阳', 123.43), ('大连', 121.61)], [('长春', 125.32), ('吉林', 126.55)],
	[('哈尔滨', 126.53), ('齐齐哈尔', 123.92)], [('上海', 121.47)], [('南京', 118.80), ('苏州', 120.62)],
	[('杭州', 120.16), ('宁波', 121.55)], [('合肥', 117.23), ('芜湖', 118.38)], [('福州', 119.30), ('厦门', 118.09)],
	[('南昌', 115.86), ('赣州', 114.94)], [('济南', 117.00), ('青岛', 120.38)], [('郑州', 113.63), ('洛阳', 112.45)],
	[('武汉', 114.31), ('宜昌', 111.29)], [('长沙', 112.94), ('岳阳', 113.13)], [('广州', 113.26), ('深圳', 114.06)],
	[('南宁', 108.37), ('桂林', 110.29)], [('海口', 110.35), ('三亚', 109.51)], [('重庆', 106.55)],
	[('成都', 104.07), ('绵阳', 104.68)], [('贵阳', 106.63)], [('昆明', 102.83), ('大理', 100.23)], [('拉萨', 91.11)],
	[('西安', 108.94), ('延安', 109.49)], [('兰州', 103.83), ('天水', 105.72)], [('西宁', 101.78)], [('银川', 106.23)],
	[('乌鲁木齐', 87.62), ('喀什', 75.99)], [('台北', 121.56), ('高雄', 120.31)], [('香港', 114.17)], [('澳门', 113.54)]]

def counties(conv):
	out = struct.pack('>i', len(RONG))
	for province in RONG:
		out += struct.pack('>i', len(province))
		for name, lon in province:
			out += U(conv(name)) + struct.pack('>f', lon)
	return out

GONG = '坎坤震巽中乾兑艮离'
NUM = '一二三四五六七八九'

def jj(conv):
	# The main screen reads the long at byte iPos + 8 and the readUTF record it points at, with
	# iPos = (yang ? 540 : 0) + ju index * 60 + day-stem group * 12 + hour branch. Entries sit at
	# day-stem group 0 (甲/己) and hour 子 (iPos = yang*540 + ju*60); the other bytes are 0, so
	# other hours read the empty record at offset 0 or read past the end.
	keys = [(y, j) for y in (0, 1) for j in range(9)]
	idx = bytearray(8 + 1080 + 8)
	idx[0:8] = L(len(keys))
	texts = b''
	for y, j in keys:
		s = '%s遁%s局，甲己日甲子时：戊在%s宫（%s），时逢甲子，值符值使各归本宫，全盘伏吟，宜守不宜动。' % ('阳' if y else '阴', NUM[j], NUM[j], GONG[j])
		k = 8 + y * 540 + j * 60
		idx[k:k + 8] = L(len(idx) + len(texts))
		texts += U(conv(s))
	return bytes(idx) + texts

def ident(s):
	return s

def tgroups(groups):
	return [(t2(g), [(t2(a), b and t2(b)) for a, b in items]) for g, items in groups]

os.makedirs(OUT, exist_ok=True)
for name, data in [('libpp.so', library(PP)), ('libtpp.so', library(tgroups(PP))),
		('librong.so', counties(ident)), ('libtrong.so', counties(t2)),
		('libjj.so', jj(ident)), ('libtjj.so', jj(t2))]:
	with open(os.path.join(OUT, name), 'wb') as f:
		f.write(data)
