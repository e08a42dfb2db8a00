/*
 * Mutable vehicle description held as plain data, with nested classes of int codes for its int
 * fields. The public truck constructor fills dimensions, weights and truck codes. The passenger
 * constructor fills seatNum instead. The private constructor sets all sixteen fields. Fields that
 * a constructor does not touch keep their declared defaults.
 */
package com.ellaza.navi;

public class VehicleInfo{	
	public float height=0;			///< 车高
	public float width=0;			///< 车宽
	public int payload=0;			///< 车荷重
	public int axelWeight=0;		///< 单轴载重
	public int axelCount=0;			///< 车轴数
	/**
	 * Without an explicit value this is 0, which equals PurposeType.car.
	 */
	public int purpose;				///< 车用途，默认为Car（见PurposeType）
	/**
	 * Only the no-argument constructor keeps this true; both public constructors with arguments
	 * overwrite it from their parameter.
	 */
	public boolean hasPassport=true;		///< 是否拥有“危险品运输资格证”（默认有）
	public int seatNum;
	
	/**
	 * Defaults to 0, which is TruckLoadType.none; truckFunction likewise defaults to
	 * TruckFunction.none.
	 */
	public int truckLoadType;		///< 载重车类别(默认值：未知（见TruckLoadType）)
	public int truckType=0;			///< 载重车类型(默认值：未知（见TruckType）)
	public int truckFunction;		///< 载重车功能(默认值：空（见TruckFunction）)
	public int energyType;			///< 车用能源类型（见EnergyType）
	public int emissionStandard;	///< 车排放标准（见EmissionStandard)
	
	public String plateNumber;		///< 车牌号
	public int plateColor;			///< 车牌颜色(见PlateColor)
	public boolean isTemporaryPlate;			///< 是否是临时车牌
	
	/**
	 * Leaves every field at its declared default: numbers 0, plateNumber null, isTemporaryPlate
	 * false and hasPassport true.
	 */
	public VehicleInfo(){
		
	}
	/**
	 * The one constructor that sets every field, in declaration order.
	 */
	private VehicleInfo(float height, float width, int payload,
			int axelWeight, int axelCount, int purpose, boolean hasPassport,
			int seatNum, int truckLoadType, int truckType, int truckFunction,
			int energyType, int emissionStandard, String plateNumber,
			int plateColor, boolean isTemporaryPlate) {
		this.height = height;
		this.width = width;
		this.payload = payload;
		this.axelWeight = axelWeight;
		this.axelCount = axelCount;
		this.purpose = purpose;
		this.hasPassport = hasPassport;
		this.seatNum = seatNum;
		this.truckLoadType = truckLoadType;
		this.truckType = truckType;
		this.truckFunction = truckFunction;
		this.energyType = energyType;
		this.emissionStandard = emissionStandard;
		this.plateNumber = plateNumber;
		this.plateColor = plateColor;
		this.isTemporaryPlate = isTemporaryPlate;
	}

	/**
	 * 卡车的init函数
	 * @param purpose
	 * @param plateNumber
	 * @param plateColor
	 * @param energyType
	 * @param hasPassport
	 * @param isTemporaryPlate
	 * @param height
	 * @param width
	 * @param payload
	 * @param axelCount
	 * @param axelWeight
	 * @param emissionStandard
	 * @param truckType
	 * @param truckLoadType
	 * @param truckFunction
	 */
	public VehicleInfo(int purpose, String plateNumber, int plateColor, int energyType, boolean hasPassport, boolean isTemporaryPlate, float height, float width, int payload, int axelCount, int axelWeight,
				int emissionStandard, int truckType, int truckLoadType, int truckFunction) {
		// Parameters come in a different order from the fields (axelCount before axelWeight,
		// truckType before truckLoadType), so match arguments by name when calling; seatNum stays
		// 0.
		this.purpose = purpose;
		this.plateNumber = plateNumber;
		this.plateColor = plateColor;
		this.energyType = energyType;
		this.hasPassport = hasPassport;
		this.isTemporaryPlate = isTemporaryPlate;
		this.height = height;
		this.width = width;
		this.payload = payload;
		this.axelCount = axelCount;
		this.axelWeight = axelWeight;
		this.emissionStandard = emissionStandard;
		this.truckType = truckType;
		this.truckLoadType = truckLoadType;
		this.truckFunction = truckFunction;
	}
	
	/**
	 * 客车的init函数 
	 * @param purpose
	 * @param plateNumber
	 * @param plateColor
	 * @param energyType
	 * @param hasPassport
	 * @param isTemporaryPlate
	 * @param seatNum
	 */
	public VehicleInfo(int purpose, String plateNumber, int plateColor, int energyType, boolean hasPassport, boolean isTemporaryPlate, int seatNum){
		// Passenger constructor: height, width, payload, the axle values and every truck code stay
		// 0, which is none for each truck code class.
		this.purpose = purpose;
		this.plateNumber = plateNumber;
		this.plateColor = plateColor;
		this.energyType = energyType;
		this.hasPassport = hasPassport;
		this.isTemporaryPlate = isTemporaryPlate;
		this.seatNum = seatNum;
		
	}

	/// 用途
	public class PurposeType{
		public static final int car = 0;				///< 轿车
		public static final int truck = 1;				///< 卡车
	};
	
	/// 载重车类别
	public class TruckLoadType{
		/**
		 * none is 0 and the other values are distinct single bits: 1, 2, 4, 8.
		 */
		public final static int none = 0;					///< 未知（默认）
		public final static int mini = 1;					///< 微型载物汽车
		public final static int light = 2;					///< 轻型载物汽车		
		public final static int medium = 4;					///< 中型载物汽车		
		public final static int heavy = 8;					///< 重型载汽车
	};	
	
	/// 载重车类型
	public class TruckType{		
		public final static int none = 0;						///< 未知（默认）
		/**
		 * Single bits from 0x10 to 0x200, none of them overlapping the TruckLoadType bits 1 to 8.
		 */
		public final static int trailerTowing = 0x0010;			///< 挂车牵引车
		public final static int semiTrailerTowing = 0x0020;		///< 半挂牵引车
		public final static int semiTrailer = 0x0040;			///< 半挂车
		public final static int trailer = 0x0080;				///< 拖车
		public final static int specialTruck = 0x0100;			///< 专项作业车
		public final static int other = 0x0200;					///< 其他
	};	
	
	/// 载重车功能
	public class TruckFunction{
		/**
		 * Unlike the other code classes, these are consecutive numbers 0 to 9, not single bits.
		 */
		public final static int none = 0;			///< 无
		public final static int delivery = 1;		///< 快递
		public final static int transport = 2;		///< 运输
		public final static int facility = 3;		///< 工程
		public final static int farm = 4;			///< 农用
		public final static int withAnExplosiveLoad = 5;		///< 危化品—爆炸品
		public final static int withAWaterPollutingLoad = 6;	///< 危化品—水污染品
		public final static int withOtherDangerousLoads = 7;	///< 危化品—其他
		public final static int mail = 8;			///< 邮政
		public final static int tanker = 9;			///< 罐车
	};	
	
	///  能源类型
	public class EnergyType{
		/**
		 * none is 0 and the rest are single bits; fuelAndElectric is 2, a bit of its own, not fuel
		 * (1) combined with electric (4), which would be 5.
		 */
		public final static int none = 0;					///< 无
		public final static int fuel = 1;					///< 燃油
		public final static int fuelAndElectric = 2;		///< 燃油+电
		public final static int electric = 4;				///< 纯电
	};	
	
	/// 汽车排放标准
	public class EmissionStandard{
		/**
		 * Single bits doubling from national_1 = 1 to national_5 = 0x10 (16), with none as 0.
		 */
		public final static int none = 0;					///< 未知（默认）
		public final static int national_1 = 1;				///< 国1
		public final static int national_2 = 2;				///< 国2
		public final static int national_3 = 4;				///< 国3
		public final static int national_4 = 8;				///< 国4
		public final static int national_5 = 0x10;			///< 国5
	};
	
	/// 车牌颜色
	public class PlateColor{
		/**
		 * Same scheme: none is 0, then blue 1 through green 0x10, one bit each.
		 */
		public final static int none = 0;					///< 未知（默认）
		public final static int blue = 1;					///< 蓝牌
		public final static int yellow = 2;					///< 黄牌
		public final static int black = 4;					///< 黑牌
		public final static int white = 8;					///< 白牌
		public final static int green = 0x10;				///< 绿牌
	};
	
	@Override
	public String toString() {
		// Prints plateNumber in single quotes and every other field bare; a null plateNumber
		// prints as 'null'.
		return "VehicleInfo{" +
				"height=" + height +
				", width=" + width +
				", payload=" + payload +
				", axelWeight=" + axelWeight +
				", axelCount=" + axelCount +
				", purpose=" + purpose +
				", hasPassport=" + hasPassport +
				", seatNum=" + seatNum +
				", truckLoadType=" + truckLoadType +
				", truckType=" + truckType +
				", truckFunction=" + truckFunction +
				", energyType=" + energyType +
				", emissionStandard=" + emissionStandard +
				", plateNumber='" + plateNumber + '\'' +
				", plateColor=" + plateColor +
				", isTemporaryPlate=" + isTemporaryPlate +
				'}';
	}
}
